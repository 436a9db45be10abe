/*
 * Shows the user's product browsing history in a two-column grid, offers a button to go browse
 * when it is empty, and lets the user clear it. The history is loaded once in onCreate from
 * CacheManager on the io scheduler, delivered on the main thread, and decides whether the grid or
 * the empty panel is shown. The clear action removes the persisted "BROWSER_HISTORY" entry in Hawk
 * and switches the screen to its empty state without reloading.
 */
package com.galnofen.wmall.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.hawk.Hawk;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.WishListViewerAdapter;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.GridSpacingItemDecoration;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrowerHistoryActivity extends BaseActivity {


    private View ll_no_brower;
    private View btn_go_brower;
    private TextView btn_right_text;
    private RecyclerView productRecyclerView;
    /**
     * Starts empty and is replaced by the loaded list; the adapter only sees new data through
     * setProducts, not through this field.
     */
    private ArrayList<Product> mProducts;
    private WishListViewerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brower_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView)findViewById(R.id.tvBartitle)).setText("浏览记录");

        ll_no_brower = findViewById(R.id.ll_no_brower);
        btn_go_brower = findViewById(R.id.btn_go_brower);
        productRecyclerView = (RecyclerView) findViewById(R.id.productRecyclerView);
        mProducts = new ArrayList<>();
        adapter = new WishListViewerAdapter(this, mProducts);
        productRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The span count of 2 must match the GridLayoutManager above; the 4dp gap is converted to
        // pixels for the current screen density.
        productRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 0, UIUtils.dip2px(4), false));
        productRecyclerView.setAdapter(adapter);
        btn_right_text = (TextView) findViewById(R.id.btn_right);
        btn_right_text.setText("清空");
        // Opens MainActivity with argument 0 and then finishes, so back from MainActivity does not
        // return to an empty history screen.
        btn_go_brower.setOnClickListener(v -> {
            MainActivity.start(this,0);
            finish();
        });

        btn_right_text.setOnClickListener(v -> {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("提示")
                    .titleGravity(GravityEnum.CENTER)
                    .contentGravity(GravityEnum.CENTER)
                    .content("确定清空全部浏览记录？")
                    .positiveText("清空")
                    .negativeText("取消")
                    .positiveColor(getResources().getColor(R.color.colorPrimary))
                    .negativeColorRes(R.color.text_gray_light)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Only the stored history is removed; the adapter keeps its rows, and
                            // the grid is hidden so the empty panel and no clear button are shown.
                            Hawk.remove("BROWSER_HISTORY");
                            showToast("清空成功");
                            productRecyclerView.setVisibility(View.GONE);
                            ll_no_brower.setVisibility(View.VISIBLE);
                            btn_right_text.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }
                    }).show();
            // Text sizes are set after show() through the dialog's own title and content views,
            // overriding the builder's defaults.
            dialog.getTitleView().setTextSize(16);
            dialog.getContentView().setTextSize(14);
        });


        // The progress dialog is dismissed by doOnTerminate on both completion and error, so the
        // load pipeline must always end.
        UIUtils.showProgressDialog(this);

        CacheManager.getBrowserHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> UIUtils.dismissProgressDialog())
                .subscribe(products -> {
                    mProducts = products;
                    // An empty result hides both the grid and the clear button, matching the state
                    // the clear action leaves behind.
                    if (products.isEmpty()) {
                        productRecyclerView.setVisibility(View.GONE);
                        ll_no_brower.setVisibility(View.VISIBLE);
                        btn_right_text.setVisibility(View.GONE);
                    } else {
                        ll_no_brower.setVisibility(View.GONE);
                        productRecyclerView.setVisibility(View.VISIBLE);
                        btn_right_text.setVisibility(View.VISIBLE);
                        adapter.setProducts(products);
                    }
                }, throwable -> {
                    // The error path also dismisses the progress dialog and leaves the views as
                    // the layout first set them.
                    ApiUtil.doOnError(throwable);
                    UIUtils.dismissProgressDialog();
                });
    }



}
