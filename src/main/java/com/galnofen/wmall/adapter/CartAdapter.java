/*
 * Lists cart contents grouped by store, one row per CartQueryResult, followed by a single footer
 * row showing the cart amount. Each store row holds its own nested vertical RecyclerView, whose
 * CartItemAdapter is rebuilt for that store on every bind.
 */
package com.galnofen.wmall.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.CartQueryResult;

import java.util.ArrayList;

/**
 * 购物车列表适配器
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    private Activity mActivity;
    private ArrayList<CartQueryResult> mCartQueryResults;
    /**
     * Footer text, written into the footer view only when the footer holder is created. No code
     * here changes it after construction.
     */
    private String mAmountString;

    public CartAdapter(Activity activity, ArrayList<CartQueryResult> cartQueryResults, String amount) {
        this.mActivity = activity;
        this.mCartQueryResults = cartQueryResults;
        this.mAmountString = amount;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_cart_with_recycler_view, parent, false), viewType);
        } else {
            return new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_cart_footer, parent, false), viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the store count are stores, and the one after them is the footer. With 3
        // stores, positions 0 to 2 are store rows and position 3 is the footer.
        return position < mCartQueryResults.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty non-null list still shows the footer on its
        // own, while a null list shows nothing.
        return mCartQueryResults == null ? 0 : mCartQueryResults.size() + 1;
    }

    /**
     * 删除某个店铺
     */
    public void remove(CartQueryResult cartQueryResult) {
        // Scans every store and keeps the last index whose store id matches. If no store matches,
        // nothing changes.
        int position = -1;
        for (int i =0; i < mCartQueryResults.size(); i ++) {
            CartQueryResult queryResult = mCartQueryResults.get(i);
            if (queryResult.getStoreId() == cartQueryResult.getStoreId()) {
                position = i;
            }
        }
        if (position !=-1){
            mCartQueryResults.remove(position);
            // Removing a single position moves the footer up one slot, so it stays after the
            // remaining stores without a full refresh.
            notifyItemRemoved(position);
        }
    }

    protected class MViewHolder extends RecyclerView.ViewHolder {

        private int mViewType;
        private final RecyclerView mRecyclerView;

        public MViewHolder(View itemView, int viewType) {
            super(itemView);
            mViewType = viewType;
            if (mViewType == TYPE_ITEM) {
                mRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_items);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            } else {
                mRecyclerView = null;
                TextView mTvAmount = (TextView) itemView.findViewById(R.id.tv_cart_amount);
                mTvAmount.setText(mAmountString);
            }
        }

        /**
         * Footer holders have no nested list, and the bounds check keeps them from being touched
         * here.
         */
        public void setData(int position) {

            if (position < mCartQueryResults.size()) {
                mRecyclerView.setAdapter(new CartItemAdapter(mActivity, mCartQueryResults.get(position)));
            }
        }

    }

}
