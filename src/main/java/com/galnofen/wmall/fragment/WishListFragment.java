/*
 * Shows the user's wish-listed products in a two-column grid. It starts from a list handed in by
 * the caller and fetches more pages, or a fresh first page, from the product collection API. The
 * caller passes the first page and a load-more flag through newInstance, and onCreate reads them
 * back before onCreateView builds the list. Refresh, load-more, deleteItem and enterEditMode all
 * change mProducts and then pass the list or the change to whichever adapter is current.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.BaseProductAdapter;
import com.galnofen.wmall.adapter.WishListEditorAdapter;
import com.galnofen.wmall.adapter.WishListViewerAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.UserIdParam;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.interfaces.IListLikeView;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.GridSpacingItemDecoration;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class WishListFragment extends Fragment implements IListLikeView {

    /**
     * Bundle key for the initial product list; the load-more flag is stored under the key "can".
     */
    private static final String KEY_PRODUCTS = "key_product";
    /**
     * Number of products requested for each page from the collection API.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Number of the last page merged into mProducts; refresh resets it to 1 and each successful
     * load-more adds one.
     */
    int mPageIndex = 1;
    XRecyclerView mRvWishList;
    BaseProductAdapter mAdapter;
    ArrayList<Product> mProducts;
    private boolean canLoadMore;


    /**
     * Create the fragment through this method, not the constructor, because onCreate reads both
     * values from the arguments and a null bundle would throw there.
     */
    public static WishListFragment newInstance(ArrayList<Product> products, boolean canLoadMore) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_PRODUCTS, products);
        args.putBoolean("can", canLoadMore);
        WishListFragment fragment = new WishListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProducts = getArguments().getParcelableArrayList(KEY_PRODUCTS);
        canLoadMore = getArguments().getBoolean("can");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wish_list, container, false);
        mRvWishList = (XRecyclerView) view.findViewById(R.id.rv_wish_list);
        // Two columns; the spacing decoration below uses the same span count of 2.
        mRvWishList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new WishListViewerAdapter(getActivity(), mProducts);
        mRvWishList.setLoadingMoreEnabled(mProducts.size() != 0);
        mRvWishList.addItemDecoration(new GridSpacingItemDecoration(2, 1, UIUtils.dip2px(4), false));

        mRvWishList.setAdapter(mAdapter);
        // The flag passed to newInstance decides whether scrolling to the end calls onLoadMore.
        mRvWishList.setLoadingMoreEnabled(canLoadMore);

        mRvWishList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because the layout manager set above is a GridLayoutManager.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                // From item position 4 onward the button is requested, and from 0 to 3 it is
                // hidden. An event is posted on every scroll callback, not only when that state
                // flips.
                if (first > 3) {
                    RxBus.getDefault().post(new ShowFabEvent(true));
                }
                else {
                    RxBus.getDefault().post(new ShowFabEvent(false));

                }
            }

        });

        mRvWishList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 and replaces the whole list, so the next load-more asks for page
                // 2 again.
                ApiFactory.getProductCollectionApi()
                        .query(ServerRequestWithPaging.create(new UserIdParam(UserInfoManager.getUserId()), new PagingParam(1, PAGE_SIZE)))
                        .compose(ApiUtil.genTransformer(mRvWishList))
                        .subscribe(output -> {
                            mProducts = output;
                            mPageIndex = 1;
                            mAdapter.setProducts(mProducts);
                        }, ApiUtil::doOnError);
            }

            @Override
            public void onLoadMore() {
                // The host loaded page 1, so the first load-more asks for page 2. The index grows
                // only on success, so a failed load asks for the same page again.
                ApiFactory.getProductCollectionApi()
                        .query(ServerRequestWithPaging.create(new UserIdParam(UserInfoManager.getUserId()), new PagingParam(mPageIndex + 1, PAGE_SIZE)))
                        .compose(ApiUtil.genTransformer(mRvWishList))
                        .subscribe(output -> {
                            // Appends the new page to the existing list; for example, 10 initial
                            // products plus a full page give 20 items.
                            mProducts.addAll(output);
                            mPageIndex++;
                            mAdapter.setProducts(mProducts); // 主动更新
                        }, ApiUtil::doOnError);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void enterEditMode(boolean enterEditMode) {
        // Builds a new adapter instead of switching a mode on the old one, so every item is
        // rebound from mProducts. Later deletes and new pages go to this new adapter.
        mAdapter = enterEditMode ? new WishListEditorAdapter(getActivity(), mProducts) : new WishListViewerAdapter(getActivity(), mProducts);
        mRvWishList.setAdapter(mAdapter);
    }

    public int size() {
        // Counts the products held now, including pages added by load-more and excluding deleted
        // items.
        return mProducts.size();
    }

    public void deleteItem(Product product) {
        // Matches by equals, and the product must be in the list: an index of -1 makes remove
        // throw.
        int index = mProducts.indexOf(product);
        mProducts.remove(index);
        // Notifies only the removed position instead of reloading the whole list.
        mAdapter.notifyItemRemoved(index);
    }

    @Override
    public void scrollToTop() {
        // Animated scroll back to the first position, as IListLikeView requires.
        mRvWishList.smoothScrollToPosition(0);
    }
}
