/*
 * Checks two web screens against the test server. BrowserActivity loads a page, exposes a
 * JavaScript bridge named galnofen, sends off-site links out of the WebView and shares through a
 * bottom sheet. AdDetailActivity loads an article page with its own bridge and a share grid. Each
 * screen is started from an activity that is built but never created, then taken up with next.
 */
package com.galnofen.wmall.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialogFragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AdDetailActivity;
import com.galnofen.wmall.activity.BrowserActivity;
import com.galnofen.wmall.activity.SplashActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.AdArticle;
import com.galnofen.wmall.bean.AdQueryParam;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The in-app browser with its page bridge and share sheet, and the article page with its own.
 */
public class BrowserTest extends CatalogTest {

    /** A screen that opens the next, as the article rows do. */
    static Activity from() {
        // Built but never created: the instance only serves as the context that starts the next
        // screen.
        return Robolectric.buildActivity(SplashActivity.class).get();
    }

    @Test
    public void browserShowsThePageAndItsBridgeOpensAndKeepsProducts() throws Exception {
        String page = server.url() + "page/article/1";
        // Arguments are title, page, image and text, the same values the share check expects at
        // the end.
        BrowserActivity.start(from(), "一件T恤的三种穿法", page, server.url() + "pic/ef5350.png", "夏天就该这样穿");
        BrowserActivity browser = next(BrowserActivity.class);
        assertEquals("一件T恤的三种穿法", text(browser, R.id.tvBarTitle));
        WebView web = (WebView) browser.findViewById(R.id.web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // Calls go to the bridge object directly, just as the page's script would make them.
        BrowserActivity.WFGJsInterface bridge = (BrowserActivity.WFGJsInterface) shadowOf(web).getJavascriptInterface("galnofen");
        bridge.ShowProduct("101");
        bridge.AddCollection("102");
        // Signed out, adding to the collection opens the login screen instead of storing anything.
        assertEquals("ProductActivity 101 LoginActivity ", opened());
        int userId = signIn().getUserId();
        bridge.AddCollection("102");
        // After sign-in the same call stores the product; the request is asynchronous, hence the
        // wait.
        waitFor(() -> shop.collection(userId).contains(102));

        // A link to another site opens in the browser, away from the bridge; the site's own pages stay.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "http://elsewhere.example/offer");
        assertEquals(Intent.ACTION_VIEW, nextScreen());
        // The WebView stays on the first page after an off-site link.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, server.url() + "page/article/2");
        assertEquals(server.url() + "page/article/2", shadowOf(web).getLastLoadedUrl());

        click(browser, R.id.btn_share);
        // The sheet is found by its fragment tag, share.
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) browser.getSupportFragmentManager().findFragmentByTag("share");
        sheet.getView().findViewById(R.id.btn_qq).performClick();
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.QQ + " title=一件T恤的三种穿法 text=夏天就该这样穿 url=" + page + " image=" + server.url() + "pic/ef5350.png",
                share.toString());
    }

    @Test
    public void articlePageSharesTheArticle() throws Exception {
        // The first article of category 1, from page 1 with 10 per page.
        AdArticle article = ApiFactory.getAdApi().queryArticles(ServerRequestWithPaging.create(new AdQueryParam(null, 1),
                new PagingParam(1, 10))).toBlocking().first().getData().get(0);
        AdDetailActivity.start(from(), article);
        AdDetailActivity detail = next(AdDetailActivity.class);
        assertEquals("一件T恤的三种穿法", text(detail, R.id.tvBarTitle));
        WebView web = (WebView) detail.findViewById(R.id.web_view);
        assertEquals(server.url() + "page/article/1", shadowOf(web).getLastLoadedUrl());
        // The page reaches only methods marked for it, as the WebView does from API 17 on.
        Object bridge = shadowOf(web).getJavascriptInterface("galnofen");
        Method openProduct = bridge.getClass().getMethod("openProduct", int.class);
        assertTrue(openProduct.isAnnotationPresent(JavascriptInterface.class));
        // setAccessible lets the call through even when the bridge's class is not public.
        openProduct.setAccessible(true);
        openProduct.invoke(bridge, 101);
        assertEquals("ProductActivity 101 ", opened());
        click(detail, R.id.btn_share);
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // The grid offers six share targets.
        assertEquals(6, targets.getCount());
        // 微信好友, 朋友圈, QQ, ...
        targets.performItemClick(targets.getChildAt(2), 2, targets.getItemIdAtPosition(2));
        idle();
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.QQ, share.getPlatform());
        assertEquals(server.url() + "page/article/1", share.getTargetUrl());
        // The shared image is the article's own picture.
        assertEquals(article.getPicPath(), share.getMedia().getUrl());
    }
}
