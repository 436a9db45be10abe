/*
 * Lists the lotteries the user has joined in an XRecyclerView. It starts from the list passed in
 * the arguments, which counts as page 1. Pull-to-refresh asks for page 1 again and replaces the
 * list. Load-more asks for the page after mPageIndex and appends it to the same list. Both go
 * through query. While the list scrolls, a ShowFabEvent goes out on RxBus. The adapter's timers
 * are cancelled when the view is destroyed.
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
import com.galnofen.wmall.adapter.UserLotteryAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.UserIdParam;
import com.galnofen.wmall.bean.UserLotteryResult;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.interfaces.IListLikeView;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import rx.Observable;

/**
 * The lotteries the user has joined, starting from the first page the host loaded, with
 * pull-to-refresh and paged load-more through the host's query.
 */
public class UserLotteryListFragment extends Fragment implements IListLikeView {

    private static final String KEY_USER_LOTTERYS = "key_user_lotterys";
    /**
     * Load-more page numbers count the argument list as a full first page, so this must match the
     * page size of the host's first query.
     */
    private static final int PAGE_SIZE = 5;

    /**
     * The last page that is loaded. It starts at 1 because the arguments hold page 1.
     */
    private int mPageIndex = 1;
    private XRecyclerView mRvLottery;
    private UserLotteryAdapter mAdapter;
    /**
     * Load-more appends to this list in place, and refresh swaps in the returned list. The adapter
     * gets the result again after each change.
     */
    private ArrayList<UserLotteryResult> mUserLotteryResults;

    public static UserLotteryListFragment newInstance(ArrayList<UserLotteryResult> userLotteryResults) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_USER_LOTTERYS, userLotteryResults);
        UserLotteryListFragment fragment = new UserLotteryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a list, because onCreateView calls size() on it.
        mUserLotteryResults = getArguments().getParcelableArrayList(KEY_USER_LOTTERYS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_list, container, false);
        mRvLottery = (XRecyclerView) view.findViewById(R.id.rv_lottery);
        mRvLottery.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new UserLotteryAdapter((AppCompatActivity) getActivity(), mUserLotteryResults);
        mRvLottery.setAdapter(mAdapter);
        // A first page that is not full is the last one.
        mRvLottery.setLoadingMoreEnabled(mUserLotteryResults.size() >= PAGE_SIZE);

        mRvLottery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The event is posted on every scroll step. It carries true once the first visible
                // position is 4 or more, for example position 4 but not position 3.
                RxBus.getDefault().post(new ShowFabEvent(first > 3));
            }
        });

        mRvLottery.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The page index goes back to 1 only when the refresh succeeds. A failed refresh
                // keeps the list and index it had.
                query(1).subscribe(output -> {
                    mUserLotteryResults = output;
                    mPageIndex = 1;
                    mAdapter.setLotterys(mUserLotteryResults);
                }, ApiUtil::doOnError);
            }

            @Override
            public void onLoadMore() {
                // The index grows only on success, so a failed load asks for the same page again.
                query(mPageIndex + 1).subscribe(output -> {
                    mUserLotteryResults.addAll(output);
                    mPageIndex++;
                    mAdapter.setLotterys(mUserLotteryResults);
                }, ApiUtil::doOnError);
            }
        });
        return view;
    }

    /**
     * Builds the paged request for the logged-in user's id, so refresh and load-more share the
     * user and page size. The transformer is given the list view.
     */
    private Observable<ArrayList<UserLotteryResult>> query(int pageNo) {
        return ApiFactory.getLotteryApi()
                .queryJoinedLottery(ServerRequestWithPaging.create(new UserIdParam(UserInfoManager.getUserId()), new PagingParam(pageNo, PAGE_SIZE)))
                .compose(ApiUtil.<ArrayList<UserLotteryResult>>genTransformer(mRvLottery));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is created in onCreateView, so it is never null here.
        mAdapter.cancelTimers();
    }

    @Override
    public void scrollToTop() {
        mRvLottery.smoothScrollToPosition(0);
    }
}
