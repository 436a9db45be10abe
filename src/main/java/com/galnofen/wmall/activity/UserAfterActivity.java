/*
 * Shows the user's refund and after-sale records as a paged list with pull-to-refresh and
 * load-more. Each resume loads page 1. The result decides whether the empty panel, the list or the
 * no-network panel is shown. Pull-to-refresh also reloads page 1 and replaces the list, while
 * load-more asks for the page after pageIndex and appends it. The list, the adapter and pageIndex
 * are shared by all three request paths, and findView must create them before the header and
 * listener are set up.
 */
package com.galnofen.wmall.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.UserAfterAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.AfterSaleQueryParam;
import com.galnofen.wmall.bean.AfterSaleQueryResult;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class UserAfterActivity extends BaseActivity {

    private TextView tvTitle;
    XRecyclerView afterSellRecyclerView;
    private View btn_back;
    private View ll_loading;
    private View ll_no_network;
    private View ll_no_recod;

    /**
     * Every request asks for five records per page, so page 3 covers records 11 to 15.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * Last page merged into the list: reset to 1 after a first-page load and raised only after a
     * load-more succeeds, so a failed load-more asks for the same page again.
     */
    int pageIndex = 1;
    /**
     * List given to the adapter; a first-page result replaces it and load-more appends to it.
     */
    ArrayList<AfterSaleQueryResult> afterSaleQueryResults;
    UserAfterAdapter userAfterAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_after);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run first, because setHeader and the loading listener below use the recycler view
        // and adapter it creates.
        findView();
        setHeader();
        btn_back.setOnClickListener(v -> finish());

        // This offline check only sets the panels; the request in onResume still runs, and its
        // result or error sets the panels again.
        if (!hasInternetConnected()) {
            ll_no_network.setVisibility(View.VISIBLE);
            ll_no_recod.setVisibility(View.GONE);
            afterSellRecyclerView.setVisibility(View.GONE);
        }

        afterSellRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Re-fetches page 1 and replaces the list, but unlike onResume it does not switch
                // to the empty or error panel.
                ApiFactory.getAfterSaleApi().query(ServerRequestWithPaging.create(
                        new AfterSaleQueryParam(UserInfoManager.getUserId(), -1),
                        new PagingParam(1, PAGE_SIZE)))
                        .compose(ApiUtil.genTransformer(afterSellRecyclerView))
                        .subscribe(afterSaleQueryResults1 -> {
                            afterSaleQueryResults = afterSaleQueryResults1;
                            userAfterAdapter.setAfterSaleQueryResults(afterSaleQueryResults1);
                            pageIndex = 1;
                        }, error -> {
                            ApiUtil.doOnError(error);
                        });

            }

            @Override
            public void onLoadMore() {
                ApiFactory.getAfterSaleApi().query(ServerRequestWithPaging.create(
                        new AfterSaleQueryParam(UserInfoManager.getUserId(), -1),
                        new PagingParam(pageIndex + 1, PAGE_SIZE)))
                        .compose(ApiUtil.genTransformer(afterSellRecyclerView))
                        .subscribe(afterSaleQueryResults1 -> {
                            // Appends the new page to the current list and passes that same list
                            // back to the adapter.
                            afterSaleQueryResults.addAll(afterSaleQueryResults1);
                            userAfterAdapter.setAfterSaleQueryResults(afterSaleQueryResults);
                            pageIndex++;
                        }, error -> {
                            ApiUtil.doOnError(error);
                        });
            }
        });


        // The loading panel is shown and filled with a LoadingFragment until the onResume request
        // hides it.
        ll_loading.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().
                add(R.id.ll_loading, LoadingFragment.newInstance()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from another screen reloads page 1 and drops pages
        // added by load-more.
        ApiFactory.getAfterSaleApi().query(ServerRequestWithPaging.create(
                new AfterSaleQueryParam(UserInfoManager.getUserId(), -1),
                new PagingParam(1, PAGE_SIZE)))
                .compose(ApiUtil.genTransformer(afterSellRecyclerView))
                .subscribe(afterSaleQueryResults1 -> {
                    afterSaleQueryResults = afterSaleQueryResults1;
                    // An empty first page shows the no-record panel instead of the list; pageIndex
                    // and the adapter are left unchanged in that case.
                    if (afterSaleQueryResults1.isEmpty()) {
                        //没有数据
                        ll_no_recod.setVisibility(View.VISIBLE);
                        afterSellRecyclerView.setVisibility(View.GONE);
                        ll_no_network.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.GONE);
                    } else {
                        //有数据
                        ll_loading.setVisibility(View.GONE);
                        ll_no_recod.setVisibility(View.GONE);
                        ll_no_network.setVisibility(View.GONE);
                        afterSellRecyclerView.setVisibility(View.VISIBLE);
                        userAfterAdapter.setAfterSaleQueryResults(afterSaleQueryResults1);
                        pageIndex = 1;
                    }

                }, error -> {
                    //有错误
                    ll_loading.setVisibility(View.GONE);
                    ll_no_recod.setVisibility(View.GONE);
                    ll_no_network.setVisibility(View.VISIBLE);
                    afterSellRecyclerView.setVisibility(View.GONE);
                    ApiUtil.doOnError(error);
                });
    }

    private void findView() {
        btn_back = findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        if (tvTitle != null)
            tvTitle.setText("退款/售后");


        ll_loading = findViewById(R.id.ll_loading);

        ll_no_network = findViewById(R.id.ll_no_network);
        ll_no_recod = findViewById(R.id.ll_no_afterSell);

        afterSellRecyclerView = (XRecyclerView) findViewById(R.id.afterSellRecyclerView);
        // Starts with an empty list, so the adapter has data before any request completes.
        afterSaleQueryResults = new ArrayList<>();
        userAfterAdapter = new UserAfterAdapter(this, afterSaleQueryResults);
        afterSellRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        afterSellRecyclerView.setAdapter(userAfterAdapter);
    }

    private void setHeader() {
        // Inflated against the recycler as parent without attaching, so its layout params resolve;
        // addHeaderView then places it above the items.
        View header_view = LayoutInflater.from(this).inflate(R.layout.after_order_header, afterSellRecyclerView, false);
        afterSellRecyclerView.addHeaderView(header_view);
    }
}
