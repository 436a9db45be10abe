/*
 * Shows a web page in a JavaScript-enabled WebView. The bar is titled by the caller or, when no
 * title is given, by the page. Links on the opened page's host stay in the view. A pull on the
 * refresh layout reloads the first URL, and onPageFinished ends the pull. Page scripts can call
 * the bridge object named galnofen to open a product or add it to the logged-in user's collection.
 * The back key steps through the view's history before leaving, and the share button sends the
 * first URL with the bar's title, image and description.
 */
package com.galnofen.wmall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.ProductCollectionParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ShareWebBean;
import com.galnofen.wmall.fragment.ShareWebDialogFragment;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.MyPtrHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class BrowserActivity extends BaseActivity {
    /**
     * These are the intent extra keys read in onCreate; an extra the caller left out comes back as
     * null.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    public static final String KEY_IMG = "key_img";
    public static final String KEY_DESCRIPTION = "key_description";
    private WebView webView;
    private TextView mTvTitle;
    private String mUrl;
    private String mImgUrl;
    private String mDescription;

    private PtrFrameLayout mRefreshLayout;

    /**
     * The start overloads differ only in how many extras they fill: title and URL, then the image,
     * then the description, which the share dialog uses.
     */
    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, BrowserActivity.class);
        starter.putExtra(KEY_TITLE, title);
        starter.putExtra(KEY_URL, url);
        context.startActivity(starter);
    }
    public static void start(Context context, String title, String url, String imgUrl) {
        Intent starter = new Intent(context, BrowserActivity.class);
        starter.putExtra(KEY_TITLE, title);
        starter.putExtra(KEY_URL, url);
        starter.putExtra(KEY_IMG, imgUrl);
        context.startActivity(starter);
    }

    public static void start(Context context, String title, String url, String imgUrl, String description) {
        Intent starter = new Intent(context, BrowserActivity.class);
        starter.putExtra(KEY_TITLE, title);
        starter.putExtra(KEY_URL, url);
        starter.putExtra(KEY_IMG, imgUrl);
        starter.putExtra(KEY_DESCRIPTION, description);
        context.startActivity(starter);
    }
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        TextView tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        mTvTitle = tvTitle;
        webView = (WebView) findViewById(R.id.web_view);
        mRefreshLayout = (PtrFrameLayout) findViewById(R.id.swipe_refresh_layout);

        mUrl = getIntent().getStringExtra(KEY_URL);
        String oriTitle = getIntent().getStringExtra(KEY_TITLE);
        mImgUrl = getIntent().getStringExtra(KEY_IMG);
        mDescription = getIntent().getStringExtra(KEY_DESCRIPTION);

        // The caller's title goes up first; the WebChromeClient set below replaces it only when
        // this title is null or empty.
        tvTitle.setText(oriTitle);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge is for the pages of the site this screen opened: a link to another
                // site opens in the browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // The hosts match here (two null hosts also count as equal), so the page loads in
                // this view. Returning true tells the WebView the load is handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every load, the first one included, and ends the pull-to-refresh
                // animation that onRefreshBegin started.
                mRefreshLayout.refreshComplete();
            }
        });

        // Exposed to page scripts as galnofen; for example galnofen.ShowProduct("12") opens
        // ProductActivity for product 12. Only methods marked @JavascriptInterface can be called
        // from the page. Each id arrives as a string and goes through Integer.valueOf, which
        // throws NumberFormatException for text like "abc".
        webView.addJavascriptInterface(new WFGJsInterface() {
            @JavascriptInterface
            public final void ShowProduct(String productId) {
                ProductActivity.start(getActivity(),Integer.valueOf(productId));
            }

            @JavascriptInterface
            public final void AddCollection(String productId) {
                // checkUserLoggedIn gates the request, and nothing is sent when it returns false.
                // A successful result is ignored, and errors go to ApiUtil.doOnError.
                if(UserInfoManager.checkUserLoggedIn(getActivity())) {
                    ApiFactory.getProductCollectionApi()
                            .add(ServerRequest.create(new ProductCollectionParam(UserInfoManager.getUserId(), Integer.valueOf(productId))))
                            .compose(ApiUtil.genTransformer())
                            .subscribe(aVoid -> {
                            }, throwable -> ApiUtil.doOnError(throwable));
                }
            }

            @JavascriptInterface
            public void NoticeLogin(String productId) {
                if (UserInfoManager.checkUserLoggedIn(getActivity())) {
                    AddCollection(productId);
                }
            }

        }, "galnofen");
        webView.loadUrl(mUrl);

        MyPtrHeader header = new MyPtrHeader(this);
        mRefreshLayout.addPtrUIHandler(header);
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads the URL the screen was opened with, not the page the user has navigated
                // to since.
                webView.loadUrl(mUrl);
            }
        });

        if (TextUtils.isEmpty(oriTitle)) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    tvTitle.setText(title);
                }
            });
        }

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share).setOnClickListener(v -> share());
    }

    /**
     * Shares the page that was opened, under the title the bar shows.
     */
    private void share() {
        // The title is read from the bar at tap time, so a page title set by onReceivedTitle is
        // the one that gets shared.
        ShareWebDialogFragment.newInstance(new ShareWebBean(mUrl, mTvTitle.getText().toString(), mDescription, mImgUrl))
                .show(getSupportFragmentManager(), "share");
    }

    @Override
    public void onBackPressed() {
        // canGoBack() is true after an in-view navigation, so back first retraces pages loaded
        // through shouldOverrideUrlLoading.
        if (webView.canGoBack()) {
            webView.goBack();  //返回上个页面
        } else {
            super.onBackPressed();  //直接退出
        }
    }

    /**
     * These are the methods a page may call through the bridge; the anonymous class in onCreate
     * implements them.
     */
    public interface WFGJsInterface {
        @JavascriptInterface
        void ShowProduct(String productId);

        @JavascriptInterface
        void AddCollection(String productId);

        @JavascriptInterface
        void NoticeLogin(String productId);
    }

}
