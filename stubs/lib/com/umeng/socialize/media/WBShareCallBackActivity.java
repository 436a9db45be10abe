// Stand-in for com.umeng.socialize.media.WBShareCallBackActivity (Umeng social sharing); see README.
// The screen Weibo returns to after a share; the stand-in posts nothing to Weibo, so it does nothing.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
