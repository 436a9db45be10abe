/*
 * Shows a web page in a WebView under a title bar. Pull-to-refresh reloads the page, and the back
 * key steps back through the web history before the screen closes. Callers pass a title, a URL and
 * an optional image URL as intent extras through start. onCreate reads them once into fields, and
 * the refresh listener reuses the stored URL. Page scripts can call into the app through a bridge
 * object that implements WFGJsInterface.
 */
package com.galnofen.wmall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.view.MyPtrHeader;
import com.galnofen.wmall.view.xrecyclerview.MSwipeRefreshLayout;

public class BrowserActivityBakBak extends BaseActivity {
    private WebView webView;

    /**
     * Extra keys shared by both start overloads and onCreate; changing the key on only one side
     * makes the extra read back as null.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    public static final String KEY_IMG = "key_img";

    private String mUrl;
    private String mImgUrl;

    private MSwipeRefreshLayout mRefreshLayout;
    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, BrowserActivityBakBak.class);
        starter.putExtra(KEY_TITLE, title);
        starter.putExtra(KEY_URL, url);
        context.startActivity(starter);
    }

    /**
     * Same as the two-argument overload, plus an image URL that onCreate stores in mImgUrl.
     */
    public static void start(Context context, String title, String url,String img) {
        Intent starter = new Intent(context, BrowserActivityBakBak.class);
        starter.putExtra(KEY_TITLE, title);
        starter.putExtra(KEY_URL, url);
        starter.putExtra(KEY_IMG, img);
        context.startActivity(starter);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        TextView tvTitle = findViewById(R.id.tvBarTitle);
        webView = findViewById(R.id.web_view);
        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mUrl = getIntent().getStringExtra(KEY_URL);
        String oriTitle = getIntent().getStringExtra(KEY_TITLE);
        mImgUrl = getIntent().getStringExtra(KEY_IMG);
        tvTitle.setText(oriTitle);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Loads each link the user follows in this same WebView and returns true, so the
            // system does not hand the URL to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the refresh spinner once the page finishes loading, whether from the first
                // load or from a pull-to-refresh reload.
                mRefreshLayout.refreshComplete();
            }
        });
        // Exposes the bridge to page scripts; JavaScript can call only the methods annotated with
        // JavascriptInterface.
        webView.addJavascriptInterface(new BrowserJsInterface(this), "galnofen");
        webView.loadUrl(mUrl);
        MyPtrHeader header = new MyPtrHeader(this);
        mRefreshLayout.setOnRefreshListener(() -> {
            // Reloads the URL passed in the intent, not whatever page is currently shown.
            webView.loadUrl(mUrl);
        });

        // Fall back to the page's own title when none was passed in
        if (TextUtils.isEmpty(oriTitle))
            webView.setWebChromeClient(new WebChromeClient() {
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    tvTitle.setText(title);
                }
            });

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share).setOnClickListener(b -> share());
    }

    private void share() {
    }

    @Override
    public void onBackPressed() {
        // Walks back through the pages visited in the WebView; the activity closes only when no
        // history remains.
        if (webView.canGoBack())
            webView.goBack();
        else super.onBackPressed();
    }

    /**
     * Methods that page scripts may call; each one receives the product number as a string.
     */
    public interface WFGJsInterface {
        @JavascriptInterface
        void ShowProduct(String number);
        @JavascriptInterface
        void AddCollection(String number);
        @JavascriptInterface
        void NoticeLogin(String number);

    }

}
