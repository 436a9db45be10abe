/*
 * Shows the user's delivery addresses in a RecyclerView and switches between loading, empty,
 * network-error and list panels. onCreate wires the views and shows the loading panel. The fetch
 * itself runs in onResume, so the list reloads every time the screen comes back, for example after
 * adding an address. The refresh button repeats that fetch behind a progress dialog.
 * userDeliverAddressList holds the latest result and decides the flag passed to the add-address
 * screen.
 */
package com.galnofen.wmall.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.ConsigneeAddrAdapter;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConsigneeAddrActivity extends BaseActivity {
    private View btnBack;
    private TextView tvBarTitle;
    private TextView btnRightAction;
    private View ll_no_consignee;
    private View ll_no_network;
    private View ll_loading;
    private RecyclerView lvConsigneeAddr;
    private View btnRefresh;

    /**
     * 收货地址列表
     */
    private List<UserDeliverAddress> userDeliverAddressList;
    /**
     * Created once in onCreate over the initial empty list; later results reach it through
     * setAddressesList instead of a new adapter.
     */
    private ConsigneeAddrAdapter consigneeAddrAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignee_addr);
        // Starts empty so the adapter and the add button have a non-null list before the first
        // fetch; later it becomes whatever the fetch delivers, which may be null.
        userDeliverAddressList = new ArrayList<>();
        btnBack = findViewById(R.id.btn_back);
        tvBarTitle = (TextView) findViewById(R.id.tvBartitle);
        tvBarTitle.setText("我的收货地址");
        btnRightAction = (TextView) findViewById(R.id.btn_right);
        btnRightAction.setText("添加");

        lvConsigneeAddr = (RecyclerView) findViewById(R.id.lvAddr);
        ll_no_consignee = findViewById(R.id.ll_no_consignee);
        ll_no_network = findViewById(R.id.ll_no_network);
        ll_loading = findViewById(R.id.ll_loading);
        btnRefresh = findViewById(R.id.btn_refresh);
        lvConsigneeAddr.setLayoutManager(new LinearLayoutManager(this));
        consigneeAddrAdapter = new ConsigneeAddrAdapter(this ,userDeliverAddressList);
        lvConsigneeAddr.setAdapter(consigneeAddrAdapter);


        btnBack.setOnClickListener(v -> finish());

        // Does nothing while hasInternetConnected() is false; otherwise it fetches like onResume
        // but behind a progress dialog that both result branches dismiss.
        btnRefresh.setOnClickListener(v -> {
            if (hasInternetConnected()){
                UIUtils.showProgressDialog(ConsigneeAddrActivity.this);
                CacheManager.getDeliverAddresses()
                        .subscribe(userDeliverAddresses -> {
                            UIUtils.dismissProgressDialog();
                            userDeliverAddressList = userDeliverAddresses;
                            // The null test comes first, so a null result shows the empty panel
                            // instead of throwing; the field is then null, which the add button
                            // also handles.
                            if (userDeliverAddresses == null || userDeliverAddressList.isEmpty()) {
                                lvConsigneeAddr.setVisibility(View.GONE);
                                ll_no_network.setVisibility(View.GONE);
                                ll_loading.setVisibility(View.GONE);
                                ll_no_consignee.setVisibility(View.VISIBLE);
                            } else {
                                ll_no_consignee.setVisibility(View.GONE);
                                ll_no_network.setVisibility(View.GONE);
                                ll_loading.setVisibility(View.GONE);
                                lvConsigneeAddr.setVisibility(View.VISIBLE);
                                // Sorts the fetched list itself by UserDeliverAddress's natural
                                // ordering, and that same list is then handed to the adapter.
                                Collections.sort(userDeliverAddressList);
                                consigneeAddrAdapter.setAddressesList(userDeliverAddressList);
                            }
                        }, throwable -> {
                            UIUtils.dismissProgressDialog();
                            // Only the network-error panel, which holds the refresh button, stays
                            // visible.
                            ApiUtil.doOnError(throwable);
                            ll_loading.setVisibility(View.GONE);
                            ll_no_consignee.setVisibility(View.GONE);
                            lvConsigneeAddr.setVisibility(View.GONE);
                            ll_no_network.setVisibility(View.VISIBLE);
                        });
            }
        });

        btnRightAction.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Zero addresses or a null result sends empty=true; one or more sends false.
            if(userDeliverAddressList == null || userDeliverAddressList.isEmpty()){
                bundle.putBoolean("empty" , true);
            }else{
                bundle.putBoolean("empty" , false);
            }
            launchActivity(AddAddrActivity.class , bundle);
        });


        // Initial state until onResume's fetch answers; the LoadingFragment is placed inside
        // ll_loading.
        ll_loading.setVisibility(View.VISIBLE);
        ll_no_network.setVisibility(View.GONE);
        ll_no_consignee.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().add(R.id.ll_loading , LoadingFragment.newInstance()).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate; bindToLifecycle ends the subscription at the matching
        // lifecycle event, so a late result does not touch the views.
        CacheManager.getDeliverAddresses()
                .compose(bindToLifecycle())
                .subscribe(userDeliverAddresses -> {
                    userDeliverAddressList = userDeliverAddresses;
                    if (userDeliverAddresses == null || userDeliverAddressList.isEmpty()) {
                        lvConsigneeAddr.setVisibility(View.GONE);
                        ll_no_network.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.GONE);
                        ll_no_consignee.setVisibility(View.VISIBLE);
                    } else {
                        ll_no_consignee.setVisibility(View.GONE);
                        ll_no_network.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.GONE);
                        lvConsigneeAddr.setVisibility(View.VISIBLE);
                        Collections.sort(userDeliverAddressList);
                        consigneeAddrAdapter.setAddressesList(userDeliverAddressList);
                    }
                }, throwable -> {
                    // Same panel handling as the refresh path, without a dialog to dismiss.
                    ApiUtil.doOnError(throwable);
                    ll_loading.setVisibility(View.GONE);
                    ll_no_consignee.setVisibility(View.GONE);
                    lvConsigneeAddr.setVisibility(View.GONE);
                    ll_no_network.setVisibility(View.VISIBLE);
                });
    }
}
