// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social sharing); see README.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
