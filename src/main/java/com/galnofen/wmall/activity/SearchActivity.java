/*
 * Searches products by keyword and shows the results in a two-column grid, with a second grid of
 * fallback products shown when a search finds nothing. onCreate wires up the views, the
 * search-history suggestions from CacheManager, the search triggers (back and search buttons, the
 * keyboard search action and pull-to-refresh) and the one-time fallback fetch
 * (ProductSearchParam(3), first page). doSearch fetches page 1 and, only on a non-empty result,
 * sets the paging state mPageIndex, mResults and mKeyword. loadMore reads that state, so it needs
 * a successful doSearch first.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.orhanobut.logger.Logger;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.FilterableRealmBaseAdapter;
import com.galnofen.wmall.adapter.ProductFragmentRecyclerViewAdapter;
import com.galnofen.wmall.adapter.SearchEmptyAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ProductSearchParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.GridSpacingItemDecoration;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends BaseActivity {
    private XRecyclerView mRvContent;

    private RecyclerView mRvEmpty;

    private AutoCompleteTextView mEtKeyword;

    private SearchView mSearchView;

    /**
     * Every query here asks for 10 items: the fallback grid, the first page of a search and each
     * page from loadMore.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * The 1-based number of the last page loaded for mKeyword. It is reset only by a non-empty
     * doSearch result and raised only after a loadMore page arrives, so a failed load asks for the
     * same page again.
     */
    private int mPageIndex = 1;

    /**
     * The results shown, which loadMore appends to.
     */
    private ArrayList<Product> mResults;

    /**
     * The keyword of the results shown, whose next pages loadMore asks for.
     */
    private String mKeyword;

    /**
     * The intent carries no extras, so the screen always opens with an empty keyword field.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SearchActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mRvContent = (XRecyclerView) findViewById(R.id.rv_search);
        mRvEmpty = (RecyclerView) findViewById(R.id.rv_search_empty);
        // The first item of the empty view spans both columns
        GridLayoutManager layout = new GridLayoutManager(this, 2);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes both spans, so it is full width; every other item takes one
                // span, which is half the width.
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mRvEmpty.setLayoutManager(layout);
        mRvContent.setLayoutManager(new GridLayoutManager(this, 2));
        mRvContent.addItemDecoration(new GridSpacingItemDecoration(2, 1, UIUtils.dip2px(4), false));

        findViewById(R.id.btn_back).setOnClickListener((v) -> onBackPressed());
        findViewById(R.id.btn_search).setOnClickListener((v) -> doSearch());
        mEtKeyword = (AutoCompleteTextView) findViewById(R.id.keyword);
        if (mEtKeyword != null) {
            mEtKeyword.setAdapter(new FilterableRealmBaseAdapter<>(this, android.R.layout.simple_dropdown_item_1line, CacheManager.getSearchHint()));
            // Only IME_ACTION_SEARCH passes the filter, and throttleFirst drops actions within one
            // second of one that passed, so a double press starts a single search.
            RxTextView.editorActions(mEtKeyword).filter((action) -> action == EditorInfo.IME_ACTION_SEARCH).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                    (l) -> doSearch()
                    , (throwable) -> {
                        ApiUtil.doOnError(throwable);
                    });
            // Reload the search history hints on every click
            RxView.clicks(mEtKeyword).subscribe((res) -> {
                // The adapter is rebuilt so that keywords saved by doSearch after onCreate show up
                // as suggestions.
                mEtKeyword.setAdapter(new FilterableRealmBaseAdapter<>(this, android.R.layout.simple_dropdown_item_1line, CacheManager.getSearchHint()));
            });
        }

        // Pull-to-refresh searches the field's current text, not mKeyword, so edits made since the
        // last search take effect.
        mRvContent.setOnRefreshListener(() -> doSearch());
        mRvContent.setOnLoadMoreListener(() -> loadMore());
        mRvEmpty.addItemDecoration(new GridSpacingItemDecoration(2, 1, UIUtils.dip2px(4), false));
        //需要获取空数据界面内容
        ApiFactory.getProductApi().queryProduct(ServerRequestWithPaging.create(new ProductSearchParam(3), new PagingParam(1, PAGE_SIZE)))
                .compose(bindToLifecycle())
                .compose(ApiUtil.genTransformer())
                .subscribe((products) -> {
                    // On failure the stack trace is only printed, and the fallback grid keeps no
                    // adapter.
                    mRvEmpty.setAdapter(new SearchEmptyAdapter(getActivity(), products));
                }, (throwable -> {
                    throwable.printStackTrace();
                }));
    }

    /**
     * Saves the typed keyword as a hint, hides the suggestions and the keyboard, then requests
     * page 1. Results that arrive after the activity is destroyed are dropped.
     */
    final void doSearch() {
        String keyword = mEtKeyword.getText().toString();
        Logger.v(keyword);
        //保存关键字
        CacheManager.saveSearchHint(keyword);
        mEtKeyword.dismissDropDown();
        closeInput(mEtKeyword);
        ApiFactory.getProductApi().queryProduct(ServerRequestWithPaging.create(new ProductSearchParam(0, keyword), new PagingParam(1, PAGE_SIZE)))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ApiUtil.genTransformer(mRvContent))
                .subscribe((products) -> {
                    // An empty result shows the fallback grid but leaves mResults, mKeyword and
                    // mPageIndex as they were, so a later loadMore goes on with the previous
                    // keyword.
                    if (products == null || products.size() == 0) {
                        mRvEmpty.setVisibility(View.VISIBLE);
                        mRvContent.setVisibility(View.GONE);
                    } else {
                        // For example, if "a" has loaded pages 1 to 3, mPageIndex is 3. A new
                        // non-empty search for "b" resets it to 1, so the next loadMore asks for
                        // page 2.
                        mPageIndex = 1;
                        mResults = products;
                        mKeyword = keyword;
                        mRvContent.setAdapter(new ProductFragmentRecyclerViewAdapter(this, products));
                        mRvEmpty.setVisibility(View.GONE);
                        mRvContent.setVisibility(View.VISIBLE);
                    }
                }, (throwable -> ApiUtil.doOnError(throwable)));
    }

    /**
     * Asks for the next page of the keyword shown, not of text edited in the field since. For
     * example, after page 2 it requests page 3 and then sets mPageIndex to 3.
     */
    final void loadMore() {
        String keyword = mKeyword;
        ApiFactory.getProductApi().queryProduct(ServerRequestWithPaging.create(new ProductSearchParam(0, keyword), new PagingParam(mPageIndex + 1, PAGE_SIZE)))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(ApiUtil.genTransformer(mRvContent))
                .subscribe((products) -> {
                    // An empty page still advances the index, so the next call asks for the page
                    // after it.
                    mPageIndex += 1;
                    // The page is added to mResults, the list given to the adapter in doSearch,
                    // and then the adapter is told its data changed.
                    mResults.addAll(products);
                    mRvContent.getAdapter().notifyDataSetChanged();
                }, (throwable -> ApiUtil.doOnError(throwable)));
    }

}
