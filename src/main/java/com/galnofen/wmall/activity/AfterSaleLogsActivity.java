/*
 * Shows the log entries of one after-sale case in a vertical list. A caller opens the screen
 * through start, which stores the case id in the intent extras. onCreate reads that id back, shows
 * a loading fragment in place of the list and requests the logs using the current user's id. On
 * reply it sorts the logs and hands them to the adapter; on failure it hides the loader and passes
 * the error to ApiUtil.doOnError.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.AfterSaleLogsAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.AfterSaleLog;
import com.galnofen.wmall.bean.CloseAfterSaleParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.util.UserInfoManager;

import java.util.ArrayList;
import java.util.Collections;

public class AfterSaleLogsActivity extends BaseActivity {

    public static final String AFTER_SALE_ID_KEY = "after_sale_id";
    private View btn_back;
    private TextView tvTitle;
    private View ll_loading;
    private ArrayList<AfterSaleLog> afterSaleLogs;
    private RecyclerView logRecyclerView;
    private AfterSaleLogsAdapter afterSaleLogsAdapter;

    /**
     * Stores the id under AFTER_SALE_ID_KEY, the same key onCreate reads, so a caller that used
     * another key would get 0 and no request would be made.
     */
    public static void start(Context context, long afterSaleId) {
        Intent starter = new Intent(context, AfterSaleLogsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(AFTER_SALE_ID_KEY, afterSaleId);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_logs);
        btn_back = findViewById(R.id.btn_back);
        if (btn_back != null) {
            btn_back.setOnClickListener(v -> finish());
        }
        tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        if (tvTitle != null) {
            tvTitle.setText("协商记录");
        }
        ll_loading = findViewById(R.id.ll_loading);
        logRecyclerView = (RecyclerView) findViewById(R.id.logRecyclerView);
        // The adapter starts over an empty list so the RecyclerView has an adapter before any data
        // arrives; the results replace that list later through setAfterSaleLogs.
        afterSaleLogs = new ArrayList<>();
        afterSaleLogsAdapter = new AfterSaleLogsAdapter(this, afterSaleLogs);
        logRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        logRecyclerView.setAdapter(afterSaleLogsAdapter);
        if (getIntent().getExtras() != null) {
            // Bundle.getLong returns 0 when the key is absent, so 0 stands for no id: the request
            // is skipped and the list stays empty.
            long after_id = getIntent().getExtras().getLong(AFTER_SALE_ID_KEY);
            if (after_id != 0) {
                ll_loading.setVisibility(View.VISIBLE);
                logRecyclerView.setVisibility(View.GONE);
                // The loading fragment is placed inside ll_loading, and both the success and error
                // callbacks hide ll_loading again.
                getSupportFragmentManager().beginTransaction().add(R.id.ll_loading, LoadingFragment.newInstance()).commit();
                ApiFactory.getAfterSaleApi()
                        .queryAfterSaleLogs(ServerRequest.create(new CloseAfterSaleParam(UserInfoManager.getUserId(), after_id)))
                        .compose(ApiUtil.genTransformer())
                        .subscribe(logs -> {
                            ll_loading.setVisibility(View.GONE);
                            logRecyclerView.setVisibility(View.VISIBLE);
                            this.afterSaleLogs = logs;
                            // Sorting in place requires AfterSaleLog to be Comparable, and its
                            // compareTo decides the order. The field and the adapter now both
                            // refer to this same sorted list.
                            Collections.sort(logs);
                            afterSaleLogsAdapter.setAfterSaleLogs(logs);
                        }, throwable -> {
                            // The list is shown even on failure, so the user sees an empty list
                            // rather than a loader that never goes away.
                            ll_loading.setVisibility(View.GONE);
                            logRecyclerView.setVisibility(View.VISIBLE);
                            ApiUtil.doOnError(throwable);
                        });
            }
        }

    }
}
