/*
 * Weibo share callback activity that takes all its handling from the Umeng base class.
 */
package com.galnofen.wmall;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
