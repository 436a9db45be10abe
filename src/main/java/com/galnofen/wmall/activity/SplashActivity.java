/*
 * Shows the splash screen, refreshes cached server resources whose version has changed, and asks
 * the server for a newer app build. onCreate starts the resource check and schedules mRunnable on
 * the application handler. If onStart's upgrade query returns a result, it unschedules mRunnable
 * and posts that result on RxBus. From then on the splash stays open until forward runs mRunnable.
 * onDestroy also unschedules it, so mRunnable must already be set by onCreate before either of
 * these runs.
 */
package com.galnofen.wmall.activity;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.BaseApplication;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.ConfigBean;
import com.galnofen.wmall.bean.ProductCategory;
import com.galnofen.wmall.bean.ServerProperties;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UpdateParam;
import com.galnofen.wmall.jpush.MessageBean;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UserInfoManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    /**
     * A single instance is shared by scheduling, cancelling and forward, because removeCallbacks
     * only finds the exact Runnable that was posted.
     */
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Refresh only the resources whose server version is newer than the cached one
        ApiFactory.getOtherApi()
                .queryResource()
                .compose(ApiUtil.genTransformer())
                .flatMap(list -> Observable.from(list))
                .filter(configBean -> configBean.getVersion() > Hawk.get(ServerProperties.getKey(configBean.getResourceId()), -1))
                .subscribe(configBean -> updateResources(configBean), ApiUtil::doOnError);

        mRunnable = () -> {
            MainActivity.start(this);
            // Push targets open only for a signed-in user (id above zero). The JPush extra holds
            // JSON that is parsed into a MessageBean. Type 2 opens an order with its data read as
            // a long, and type 3 opens an after-sale entry with its data read as an int. Any other
            // type opens just the main screen.
            if (UserInfoManager.getUserId() > 0) {
                String mesg = getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA);
                if (mesg != null) {
                    MessageBean messageBean = new Gson().fromJson(mesg, MessageBean.class);
                    if (messageBean != null) {
                        switch (messageBean.getMessageType()) {
                            case 2:
                                UserOrderDetailActivity.start(this, Long.parseLong(messageBean.getData()));
                                break;
                            case 3:
                                AfterSaleActivity.start(this, Integer.valueOf(messageBean.getData()));
                                break;
                        }
                    }
                }
            }
            // The splash finishes after starting the other screens, so Back from them does not
            // return to it.
            finish();
        };
        // Leaves the splash after 2500 / 2 = 1250 ms unless onStart or onDestroy cancels this first.
        BaseApplication.getInstance().getHandler().postDelayed(mRunnable, 2500 / 2);

    }

    @Override
    protected void onStart() {
        super.onStart();

        ApiFactory.getOtherApi()
                .queryLastedSoftUpgrade(ServerRequest.create(new UpdateParam(CommonUtils.getVersionCode())))
                .subscribeOn(Schedulers.io())
                .flatMap(response -> ApiUtil.unpack(response))
                .filter(updateResult -> updateResult != null)
                .subscribe(updateResult -> {
                    // Any non-null upgrade result stops the automatic move on. Errors are ignored,
                    // so the timer keeps running.
                    BaseApplication.getInstance().getHandler().removeCallbacks(mRunnable);
                    RxBus.getDefault().post(updateResult);
                }, throwable -> {

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the delay ends opens nothing, and is not kept by the handler.
        BaseApplication.getInstance().getHandler().removeCallbacks(mRunnable);
    }

    /**
     * Posts instead of calling run directly, so the move on runs on the handler's thread after the
     * current work ends.
     */
    public void forward() {
        BaseApplication.getInstance().getHandler().post(mRunnable);
    }

    /**
     * resourceId is used as an ordinal into ServerProperties. For example, id 1 selects the second
     * constant. Constants not listed here are ignored.
     */
    static void updateResources(ConfigBean configBean) {
        switch (ServerProperties.values()[configBean.getResourceId()]) {
            case areaCode:
                updateAreaCode();
                break;

            case productCategories:
                updateProductCategories();
                break;
        }
    }

    private static void updateProductCategories() {
        ApiFactory.getProductApi().queryCategories()
                .compose(ApiUtil.genTransformer())
                .observeOn(Schedulers.io())
                .doOnNext(productCategoriesResult -> {
                    // A fixed first category with null ids is inserted at index 0 before caching,
                    // so every cached list starts with it.
                    productCategoriesResult.getCategorys().add(0, new ProductCategory(null, null, "首页", null));
                    CacheManager.setProductCategories(productCategoriesResult);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productCategoriesResult -> {

                }, ApiUtil::doOnError);
    }

    private static void updateAreaCode() {
        ApiFactory.getOtherApi()
                .queryArea()
                .compose(ApiUtil.genTransformer())
                .observeOn(Schedulers.io())
                .doOnNext(areaResult -> {
                    // The version and the area list are stored together in one two-entry chain,
                    // and then the in-memory area cache is updated.
                    Hawk.chain(2)
                            .put("CACHE_AREA_VERSION", areaResult.getVersion())
                            .put("CACHE_AREA", areaResult.getAreaCodeList())
                            .commit();
                    CacheManager.setAreas(areaResult.getAreaCodeList());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(areaResult -> {

                }, ApiUtil::doOnError);
    }
}
