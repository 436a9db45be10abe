/*
 * Shows the current user's product collection by swapping the fragment in R.id.content between
 * loading, network-error, empty and list states. loadFirstPage requests the first page, records
 * whether more pages exist, and picks the empty or list fragment. A failed request shows the error
 * fragment, whose retry calls onRefresh. The edit button toggles edit mode on the list fragment.
 * deleteItem removes products and falls back to the empty fragment when the last one goes. The FAB
 * is shown or hidden by ShowFabEvent messages on RxBus, its label follows its visibility, and
 * clicking it scrolls the list to the top.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.UserIdParam;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.fragment.LoadingNetworkDeadFragment;
import com.galnofen.wmall.fragment.WishListEmptyFragment;
import com.galnofen.wmall.fragment.WishListFragment;
import com.galnofen.wmall.interfaces.IListLikeView;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UserInfoManager;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class WishListActivity extends BaseActivity implements LoadingNetworkDeadFragment.RefreshActionProvider {

    private FloatingActionButton mFab;
    private View mFabLabel;
    private FloatingActionButton.OnVisibilityChangedListener mOnVisibilityChangedListener;
    private ArrayList<Product> mProducts;
    /**
     * True when the server reports more pages than the one just loaded; handed to
     * WishListFragment.
     */
    private boolean mCanLoadMore;
    private TextView mBtnEdit;

    public static void start(Context context) {
        Intent starter = new Intent(context, WishListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFabLabel = findViewById(R.id.fab_label);
        // Keeps the FAB's label in step with the button's show and hide animations.
        mOnVisibilityChangedListener = new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onShown(FloatingActionButton fab) {
                super.onShown(fab);
                mFabLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHidden(FloatingActionButton fab) {
                super.onHidden(fab);
                mFabLabel.setVisibility(View.GONE);
            }
        };
        
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        if (mFab != null) {
            // The FAB starts hidden; only a ShowFabEvent with show set brings it back.
            mFab.hide(mOnVisibilityChangedListener);
            mFab.setOnClickListener(view -> {
                // The fragment is looked up at click time because the content is replaced over
                // time; only fragments implementing IListLikeView can scroll.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
                if (fragment instanceof IListLikeView) {
                    ((IListLikeView) fragment).scrollToTop();
                }
            });
        }
        View btnBack = findViewById(R.id.btn_back);
        assert btnBack != null;
        btnBack.setOnClickListener(v -> onBackPressed());

        mBtnEdit = (TextView) findViewById(R.id.btn_edit);
        assert mBtnEdit != null;
        mBtnEdit.setOnClickListener(v -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
            if (fragment instanceof WishListFragment) {
                // The selected state mirrors edit mode. When not selected, the text becomes "完成",
                // the fragment enters edit mode and selected flips to true; the next click
                // reverses all three.
                mBtnEdit.setText(v.isSelected() ? "编辑" : "完成");
                ((WishListFragment) fragment).enterEditMode(!v.isSelected());
                v.setSelected(!v.isSelected());
            }
        });

        // A non-empty product list goes straight to the list fragment; otherwise the loading
        // fragment is added and the first page is requested.
        if (mProducts != null && mProducts.size() > 0) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, WishListFragment.newInstance(mProducts, mCanLoadMore)).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.content, LoadingFragment.newInstance()).commit();
            loadFirstPage();
        }
    }

    public void deleteItem(Product product) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment instanceof WishListFragment) {
            // With more than one item left, the list removes the product. For the last item, the
            // edit button is hidden and the empty fragment replaces the list.
            // commitAllowingStateLoss lets this swap happen even after the state is saved.
            if (((WishListFragment) fragment).size() > 1) {
                ((WishListFragment) fragment).deleteItem(product);
            } else {
                mBtnEdit.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, WishListEmptyFragment.newInstance()).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed on each resume and passed through bindToLifecycle, so the subscription is
        // tied to this activity's lifecycle.
        RxBus.getDefault().toObservable(ShowFabEvent.class).compose(bindToLifecycle()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(showFabEvent -> {
            if (showFabEvent.show) {
                mFab.show(mOnVisibilityChangedListener);
            } else {
                mFab.hide(mOnVisibilityChangedListener);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The error fragment's retry runs the first-page request of onCreate again.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, LoadingFragment.newInstance()).commit();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Requests page 1 of 10 items for the current user id.
        ApiFactory.getProductCollectionApi()
                .query(ServerRequestWithPaging.create(new UserIdParam(UserInfoManager.getUserId()), new PagingParam(1, 10)))
                .compose(bindToLifecycle())
                .doOnNext(response -> {
                    // Read before genTransformer turns the response into the product list the
                    // subscriber receives. For example, pageCount 3 and pageNo 1 give true, while
                    // pageCount 1 and pageNo 1 give false.
                    mCanLoadMore = response.getPage().getPageCount() > response.getPage().getPageNo();
                })
                .compose(ApiUtil.genTransformer())
                .subscribe(products -> {
                    mProducts = products;
                    // A null or empty result shows the empty fragment instead of an empty list.
                    if (products == null || products.size() == 0) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, WishListEmptyFragment.newInstance()).commitAllowingStateLoss();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, WishListFragment.newInstance(mProducts, mCanLoadMore)).commitAllowingStateLoss();
                    }
                }, throwable -> {
                    ApiUtil.doOnError(throwable);
                    // The error fragment offers a retry that reaches onRefresh through
                    // RefreshActionProvider.
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, LoadingNetworkDeadFragment.newInstance()).commitAllowingStateLoss();
                });
    }
}
