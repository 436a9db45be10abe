/*
 * Shows one AdArticle, passed in as a Parcelable extra, in a JavaScript-enabled WebView titled
 * with the article's title. The page can call galnofen.openProduct(id) to open ProductActivity for
 * that product. The share button opens a bottom-sheet grid whose entries share through Umeng to
 * QQ, WeChat, WeChat moments or Weibo, open the current page in another app, or reload it. Back
 * steps through the page's history before leaving the screen.
 */
package com.galnofen.wmall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.AdArticle;

public class AdDetailActivity extends BaseActivity {

    /**
     * The extra stored under this key carries the whole AdArticle.
     */
    public static final String KEY_TITLE = "key_title";
    private AdArticle mAdArticle;
    private WebView mWebView;

    interface MInterface {
        @JavascriptInterface
        void openProduct(int product);
    }

    public static void start(Context context, AdArticle adArticle) {
        Intent starter = new Intent(context, AdDetailActivity.class);
        starter.putExtra(KEY_TITLE, adArticle);
        context.startActivity(starter);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        TextView tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        mWebView = (WebView) findViewById(R.id.web_view);
        // Requires the extra written by start(); the URL, title and share picture are all read
        // from this object.
        mAdArticle = getIntent().getParcelableExtra(KEY_TITLE);
        String url = mAdArticle.getUrl();
        String oriTitle = mAdArticle.getTitle() ;
        tvTitle.setText(oriTitle);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A class of its own, not a lambda: the page sees only methods marked @JavascriptInterface.
        mWebView.addJavascriptInterface(new MInterface() {
            @JavascriptInterface
            public void openProduct(int product) {
                ProductActivity.start(AdDetailActivity.this, product);
            }
        }, "galnofen");
        mWebView.loadUrl(url);
        // Finishes at once, skipping the web history that the system back key walks through.
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_share).setOnClickListener(view -> share());
    }

    private void share() {
        new BottomSheet.Builder(this, R.style.BottomSheet_StyleDialog).title("分享到...")
          .sheet(R.menu.menu_share)
          .listener((dialog1, which) -> {
                switch (which) {
                    case R.id.action_share_qq:
                        shareWith(SHARE_MEDIA.QQ);
                        break;
                    case R.id.action_share_wechat:
                        shareWith(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.action_share_wechat_friends:
                        shareWith(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.action_share_weibo:
                        shareWith(SHARE_MEDIA.SINA);
                        break;
                    case R.id.action_share_web:
                        // Uses the URL now shown, which can differ from the article URL after the
                        // user follows links.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView.getUrl())));
                        break;
                    case R.id.action_share_refresh:
                        mWebView.reload();
                        break;
                }
            })
          .grid()
          .show();
    }

    private void shareWith(SHARE_MEDIA shareMedia) {
        // Text, title and link come from the page now loaded, while the image is always the
        // article's picture; this is why mAdArticle is kept as a field.
        new ShareAction(this)
          .setPlatform(shareMedia)
          .withText(mWebView.getTitle())
          .withTitle(mWebView.getTitle())
          .withTargetUrl(mWebView.getUrl())
          .withMedia(new UMImage(getApplicationContext(), mAdArticle.getPicPath()))
          .share();
    }

    @Override
    public void onBackPressed() {
        // When the WebView has history, back goes to the previous page; the activity closes only
        // when none is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
