/*
 * Shows the signed-in user's orders for one status in an XRecyclerView, fetched from the order API
 * in pages of PAGE_SIZE. Every reload resets to the first page: onResume, the refresh button, and
 * pull-to-refresh all fetch page 1, while load-more appends page pageIndex + 1. All three paths
 * share the fields status, sDate, eDate, pageIndex and orderQueryResults. Each path stamps every
 * order with an absolute expiry time before the adapter sees it. getOrderList also switches
 * between the list, the loading panel, the no-order panel and the no-network panel.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.UserOrderAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.OrderQueryParam;
import com.galnofen.wmall.bean.OrderQueryResultNew;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UserOrderActivity extends BaseActivity {

    /**
     * Number of orders asked for per request. The load-more path turns it and pageIndex into the
     * next page, so pageIndex 2 asks for page 2 of size 5.
     */
    private static final int PAGE_SIZE = 5;

    /**
     * Extra key written by start and read back in onCreate to pick the status filter.
     */
    public static final String ORDER_STATUS_KEY= "order_status";

    private View btn_back;
    private TextView tvBartitle;
    private View ll_loading;
    private  View ll_no_network;
    private  View ll_no_order;
    private View btn_product;
    private View btn_refresh;

    XRecyclerView orderXRecyclerView;
    UserOrderAdapter userOrderAdapter;

    int status;
    Date sDate;
    Date eDate;

    /**
     * Last page number loaded successfully. It is reset to 1 on any first-page load and only
     * advances after a load-more succeeds.
     */
    int pageIndex = 1;

    /**
     * List shared with the adapter. A first-page load replaces this reference, and load-more
     * appends to it.
     */
    ArrayList<OrderQueryResultNew> orderQueryResults;


    /**
     * Wraps the status in a Bundle so onCreate can read it back under ORDER_STATUS_KEY.
     */
    public static void start(Context context, int status) {
        Bundle bundle = new Bundle();
        bundle.putInt(ORDER_STATUS_KEY, status);
        Intent intent = new Intent(context, UserOrderActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order);
        btn_back = findViewById(R.id.btn_back);
        tvBartitle = (TextView) findViewById(R.id.tvBarTitle);
        if (tvBartitle != null) {
            tvBartitle.setText("全部订单");
        }
        // The container that hosts LoadingFragment doubles as the loading panel, and getOrderList
        // hides it once a response or error arrives.
        ll_loading = findViewById(R.id.content);
        ll_no_network=findViewById(R.id.ll_no_network);
        ll_no_order=findViewById(R.id.ll_no_order);
        btn_product=findViewById(R.id.btn_product);
        if (btn_product != null) {
            btn_product.setOnClickListener(v->{
                launchActivity(MainActivity.class);
                finish();
            });
        }
        btn_refresh=findViewById(R.id.btn_refresh);
        orderXRecyclerView = (XRecyclerView) findViewById(R.id.orderRecyclerView);
        // Only the panels change here. onResume still calls getOrderList, which shows the
        // no-network panel again if the request fails.
        if(!hasInternetConnected()){
            ll_no_order.setVisibility(View.GONE);
            orderXRecyclerView.setVisibility(View.GONE);
            ll_no_network.setVisibility(View.VISIBLE);
        }
        orderQueryResults = new ArrayList<>();
        userOrderAdapter = new UserOrderAdapter(this, orderQueryResults);
        orderXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderXRecyclerView.setAdapter(userOrderAdapter);

        if(getIntent().getExtras() != null) {
            // Only -1, 0, 1 and 3 set a title and status. Any other value, or a missing key (which
            // getInt reads as 0), leaves status at its default of 0 and the initial title in
            // place.
            switch (getIntent().getExtras().getInt(ORDER_STATUS_KEY)) {
                case -1: tvBartitle.setText("全部订单"); status = -1; break;
                case 0: tvBartitle.setText("待支付订单"); status = 0; break;
                case 1: tvBartitle.setText("待发货订单"); status = 1; break;
                case 3: tvBartitle.setText("待确认订单"); status = 3; break;
            }
        }

        orderXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the first-page query but touches no empty or network
                // panels, and it swaps the whole list for the new results.
                ApiFactory.getUserOrderApi().query(ServerRequestWithPaging.create(
                        new OrderQueryParam(UserInfoManager.getUserId(), status, sDate, eDate, null),
                        new PagingParam(1, PAGE_SIZE)))
                        .compose(ApiUtil.genTransformer(orderXRecyclerView))
                        .doOnNext(results->{
                            for (OrderQueryResultNew orderQueryResultNew: results) {
                                // Converts the relative countdown in seconds to an absolute
                                // millisecond deadline. For example, a countdown of 90 gives an
                                // expiry 90,000 ms after the time the response is processed.
                                orderQueryResultNew.setExpiredTime(System.currentTimeMillis() +
                                    orderQueryResultNew.getCountDown() * 1000);
                            }
                        })
                        .subscribe(results->{
                            orderQueryResults = results;
                            userOrderAdapter.setOrderQueryResultList(orderQueryResults);
                            pageIndex = 1;
                        }, error -> ApiUtil.doOnError(error));
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last loaded one. pageIndex only moves forward in the
                // success handler, so a failed load-more retries the same page next time.
                ApiFactory.getUserOrderApi().query(ServerRequestWithPaging.create(
                        new OrderQueryParam(UserInfoManager.getUserId(), status, sDate, eDate, null),
                        new PagingParam(pageIndex + 1 , PAGE_SIZE)))
                        .compose(ApiUtil.genTransformer(orderXRecyclerView))
                        .doOnNext(results->{
                            for (OrderQueryResultNew orderQueryResultNew: results) {
                                orderQueryResultNew.setExpiredTime(System.currentTimeMillis() +
                                        orderQueryResultNew.getCountDown() * 1000);
                            }
                        })
                        .subscribe(results->{
                            orderQueryResults.addAll(results);
                            userOrderAdapter.setOrderQueryResultList(orderQueryResults);
                            pageIndex = pageIndex + 1 ;
                        }, error -> ApiUtil.doOnError(error));
            }
        });

        btn_back.setOnClickListener(v->onBackPressed());
        if(btn_refresh!=null){
            btn_refresh.setOnClickListener(view -> {
                if(hasInternetConnected()){
                    getOrderList();
                }else{
                    showToast("请检查您的网络");
                }

            });
        }
        ll_loading.setVisibility(View.VISIBLE);
        // Adds the loading fragment into the visible loading container. getOrderList, run from
        // onResume, hides that container again.
        getSupportFragmentManager().beginTransaction().add(R.id.content, LoadingFragment.newInstance()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, so the list always restarts
        // from page 1 with fresh countdowns.
        getOrderList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timers so they do not keep running after the screen is gone.
        userOrderAdapter.cancelTimers();
    }

    /**
     * Sets the date range to the last three calendar months, ending now, and adds the time header
     * at the top of the list. Until this runs, sDate and eDate stay null and are passed to the
     * query as null.
     */
    private void setTimeHeader() {
        View header_view = LayoutInflater.from(this).
                inflate(R.layout.order_time_header, orderXRecyclerView, false);
        orderXRecyclerView.addHeaderView(header_view);
        Spinner time_spinner = (Spinner) header_view.findViewById(R.id.spOrderTime);
        eDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(eDate);
        calendar.add(Calendar.MONTH, -3);
        sDate =  calendar.getTime();
        time_spinner.setSelection(0);
    }

    private void getOrderList(){
        ApiFactory.getUserOrderApi().query(ServerRequestWithPaging.create(
                new OrderQueryParam(UserInfoManager.getUserId(), status, sDate, eDate, null),
                new PagingParam(1, PAGE_SIZE)))
                .compose(ApiUtil.genTransformer(orderXRecyclerView))
                .doOnNext(results->{
                    // A null response skips the stamping loop; the success handler below then
                    // shows the no-order panel for it.
                    if (results == null) {
                        return;
                    }
                    for (OrderQueryResultNew orderQueryResultNew: results) {
                        orderQueryResultNew.setExpiredTime(System.currentTimeMillis() +
                                orderQueryResultNew.getCountDown() * 1000);
                    }
                })
                .subscribe(results -> {
                    // The reference is stored even when it is null or empty, so load-more and
                    // pull-to-refresh work on whatever this call returned.
                    orderQueryResults = results;
                    if (results != null && !results.isEmpty()) {
                        ll_no_order.setVisibility(View.GONE);
                        ll_no_network.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.GONE);
                        orderXRecyclerView.setVisibility(View.VISIBLE);
                        userOrderAdapter.setOrderQueryResultList(orderQueryResults);
                        pageIndex = 1;
                    } else {
                        ll_no_order.setVisibility(View.VISIBLE);
                        orderXRecyclerView.setVisibility(View.GONE);
                        ll_no_network.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.GONE);
                    }

                }, error -> {
                    ll_no_order.setVisibility(View.GONE);
                    orderXRecyclerView.setVisibility(View.GONE);
                    ll_loading.setVisibility(View.GONE);
                    ll_no_network.setVisibility(View.VISIBLE);
                    ApiUtil.doOnError(error);
                });
    }
}
