// Stand-in for com.umeng.socialize.ShareAction (Umeng social sharing); see README. share() posts
// nothing anywhere: it keeps the share for getLastShare(), prints it, and reports onResult to the
// listener on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static volatile ShareAction lastShare;

    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private UMShareListener callback;

    /**
     * The activity is ignored, while the library keeps it to open the platform's share screen.
     */
    public ShareAction(Activity activity) {
    }

    /** The last share made, or null. */
    public static ShareAction getLastShare() {
        return lastShare;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        lastShare = this;
        System.out.println("SHARE " + this);
        if (callback != null) {
            // Only onResult is ever called here. The library also reports failures and cancels
            // through onError and onCancel.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(platform));
        }
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getMedia() {
        return media;
    }

    @Override
    public String toString() {
        return platform + " title=" + title + " text=" + text + " url=" + targetUrl
                + " image=" + (media == null ? null : media.getUrl());
    }
}
