/*
 * Lists lotteries in an XRecyclerView. The first page arrives through the fragment arguments,
 * pull-to-refresh reloads page 1, and load-more fetches the page after mPageIndex, each going
 * through query, which asks the lottery API for PAGE_SIZE items. mLotteryResults is the list
 * shared by these callbacks and the adapter, and it is handed to the adapter again after every
 * change. Scrolling posts a ShowFabEvent to RxBus, and scrollToTop serves the host's IListLikeView
 * calls.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.LotteryAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.LotteryResult;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.interfaces.IListLikeView;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The lotteries, starting from the first page the host loaded, with pull-to-refresh and paged
 * load-more through the host's query.
 */
public class LotteryListFragment extends Fragment implements IListLikeView {

    private static final String KEY_LOTTERYS = "key_lotterys";
    /**
     * Shared by query and by the check that decides whether load-more starts enabled: a first page
     * of 5 allows it, a page of 4 does not.
     */
    private static final int PAGE_SIZE = 5;

    /**
     * The last page loaded; it starts at 1 because the arguments hold page 1.
     */
    private int mPageIndex = 1;
    private XRecyclerView mRvLottery;
    private LotteryAdapter mAdapter;
    private ArrayList<LotteryResult> mLotteryResults;

    public static LotteryListFragment newInstance(ArrayList<LotteryResult> lotteryResults) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_LOTTERYS, lotteryResults);
        LotteryListFragment fragment = new LotteryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the list exists before onCreateView hands it to the adapter.
        mLotteryResults = getArguments().getParcelableArrayList(KEY_LOTTERYS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_list, container, false);
        mRvLottery = (XRecyclerView) view.findViewById(R.id.rv_lottery);
        mRvLottery.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LotteryAdapter((AppCompatActivity) getActivity(), mLotteryResults);
        mRvLottery.setAdapter(mAdapter);
        // A first page that is not full is the last one.
        mRvLottery.setLoadingMoreEnabled(mLotteryResults.size() >= PAGE_SIZE);

        mRvLottery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // A first visible position above 3 shows the button, for example 4, while
                // positions 0 to 3 hide it. The event is posted on every scroll step, not only
                // when the answer changes.
                RxBus.getDefault().post(new ShowFabEvent(first > 3));
            }
        });

        mRvLottery.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                query(1).subscribe(output -> {
                    // Refresh replaces the whole list and resets the index, so the next load-more
                    // asks for page 2.
                    mLotteryResults = (ArrayList<LotteryResult>) output;
                    mPageIndex = 1;
                    mAdapter.setLotterys(mLotteryResults);
                }, ApiUtil::doOnError);
            }

            @Override
            public void onLoadMore() {
                // The index grows only on success, so a failed load asks for the same page again.
                query(mPageIndex + 1).subscribe(output -> {
                    mLotteryResults.addAll(output);
                    mPageIndex++;
                    mAdapter.setLotterys(mLotteryResults);
                }, ApiUtil::doOnError);
            }
        });
        return view;
    }

    /**
     * Sends null data with the page number and PAGE_SIZE, and applies ApiUtil's transformer bound
     * to the list view.
     */
    private Observable<List<LotteryResult>> query(int pageNo) {
        return ApiFactory.getLotteryApi()
                .queryLottery(ServerRequestWithPaging.create(null, new PagingParam(pageNo, PAGE_SIZE)))
                .compose(ApiUtil.<List<LotteryResult>>genTransformer(mRvLottery));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter's timers together with the view, so they do not keep running for a
        // list that is gone.
        mAdapter.cancelTimers();
    }

    @Override
    public void scrollToTop() {
        // Scrolls smoothly to the first row; the scroll steps this causes also post events that
        // hide the button once position 3 or lower is first.
        mRvLottery.smoothScrollToPosition(0);
    }
}
