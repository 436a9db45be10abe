/*
 * Enumerates the actions offered in a share menu and carries them out in onAction, which branches
 * on the constant itself. BROWSER and REFRESH act on the passed activity directly. QQ, WECHAT,
 * FRIENDS and WEIBO all fall to the default branch and go through the Umeng ShareAction builder,
 * using the constant's shareMedia field as the platform.
 */
package com.galnofen.wmall.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.DrawableRes;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galnofen.wmall.fragment.LoadingNetworkDeadFragment;

public enum ShareMethod {
    QQ,
    WECHAT,
    FRIENDS,
    WEIBO,
    BROWSER,
    REFRESH;

    private String name;
    private
    @DrawableRes
    int icon;
    private SHARE_MEDIA shareMedia;

    private void shareWith(SHARE_MEDIA shareMedia) {

    }

    public void onAction(Activity activity, String shareTitle, String shareDesc, String thumbUrl, String webUrl) {
        switch (this) {
            case BROWSER:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
                break;
            case REFRESH:
                // A refresh happens only when the activity implements RefreshActionProvider; for
                // any other activity REFRESH does nothing.
                if (activity instanceof LoadingNetworkDeadFragment.RefreshActionProvider) {
                    LoadingNetworkDeadFragment.RefreshActionProvider refreshActionProvider = (LoadingNetworkDeadFragment.RefreshActionProvider) activity;
                    refreshActionProvider.onRefresh();
                }
                break;
            default:
                // Builds one share from the title, description, link and an image made from
                // thumbUrl, then sends it.
                new ShareAction(activity)
                        .setPlatform(shareMedia)
                        .withTitle(shareTitle)
                        .withText(shareDesc)
                        .withTargetUrl(webUrl)
                        .withMedia(new UMImage(activity, thumbUrl))
                        .share();
                break;
        }
    }
}
