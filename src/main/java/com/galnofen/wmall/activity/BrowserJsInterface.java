/*
 * Bridges page scripts to the app. Showing a product opens its detail screen. Adding to the
 * collection sends a request for the logged-in user, and any failure goes to the shared API error
 * handler.
 */
package com.galnofen.wmall.activity;

import android.webkit.JavascriptInterface;

import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.ProductCollectionParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.util.UserInfoManager;

class BrowserJsInterface implements BrowserActivityBakBak.WFGJsInterface {
    final BrowserActivityBakBak activity;

    BrowserJsInterface(BrowserActivityBakBak activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void ShowProduct(String p) {
        // p must parse as an integer; otherwise Integer.valueOf throws NumberFormatException.
        ProductActivity.start(activity.getActivity(), Integer.valueOf(p));
    }

    @JavascriptInterface
    public final void AddCollection(String p) {
        if (UserInfoManager.checkUserLoggedIn(activity.getActivity())) {
            ApiFactory.getProductCollectionApi()
                    .add(ServerRequest.create(new ProductCollectionParam(UserInfoManager.getUserId(),
                            Integer.valueOf(p))))
                    .compose(ApiUtil.genTransformer())
                    .subscribe(a -> {
                    }, t -> {
                        // A successful add needs no action; errors go to the common handler.
                        ApiUtil.doOnError(t);
                    });
        }
    }

    @JavascriptInterface
    public void NoticeLogin(String p) {
        // Reuses AddCollection, which checks the login again before it sends the request.
        if (UserInfoManager.checkUserLoggedIn(activity.getActivity()))
            AddCollection(p);
    }
}
