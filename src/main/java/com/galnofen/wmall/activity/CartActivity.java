package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.CartQueryParam;
import com.galnofen.wmall.bean.CartQueryResult;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.fragment.CartEmptyFragment;
import com.galnofen.wmall.fragment.CartFragment;
import com.galnofen.wmall.util.UserInfoManager;

import java.util.ArrayList;

/**
 * 购物车: the cart of the logged-in user, or the empty cart. CartItemAdapter calls back here.
 */
public class CartActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, CartActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after a product page or the pay page, where the cart may have changed.
        refresh();
    }

    /**
     * Queries the cart again and shows it anew; an empty cart shows CartEmptyFragment.
     */
    public void refresh() {
        ApiFactory.getBuyCartApi().query(ServerRequest.create(new CartQueryParam(UserInfoManager.getUserId())))
                .compose(bindToLifecycle())
                .compose(ApiUtil.<ArrayList<CartQueryResult>>genTransformer())
                .subscribe(cartQueryResults -> {
                    Fragment fragment = cartQueryResults == null || cartQueryResults.isEmpty()
                            ? CartEmptyFragment.newInstance() : CartFragment.newInstance(cartQueryResults);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
                }, throwable -> ApiUtil.doOnError(throwable));
    }

    /**
     * Drops a store from the list shown, when its last item was deleted.
     */
    public void remove(CartQueryResult cartQueryResult) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment instanceof CartFragment) {
            ((CartFragment) fragment).remove(cartQueryResult);
        }
    }
}
