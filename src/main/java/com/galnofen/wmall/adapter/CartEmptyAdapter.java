/*
 * Builds the empty-cart screen: a header row at position 0 with buttons to the main screen and to
 * browsing history, followed by product cards from mProducts. Adapter position p shows product p -
 * 1. setProducts swaps the list and redraws everything. addProducts appends to the current list
 * and announces only the new rows, so existing cards are not rebound.
 */
package com.galnofen.wmall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.BrowerHistoryActivity;
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class CartEmptyAdapter extends RecyclerView.Adapter<CartEmptyAdapter.MViewHolder> {

    public final static int HEADER = 1;
    public final static int ITEMS = 3;

    private final Activity mActivity;
    private List<Product> mProducts;

    public CartEmptyAdapter(Activity activity) {
        // Starts with an empty mutable list, so the header shows at once and addProducts can
        // append.
        this(activity, new ArrayList<>());
    }

    public CartEmptyAdapter(Activity activity, List<Product> products) {
        this.mActivity = activity;
        this.mProducts = products;
    }

    public void setProducts(List<Product> products){
        mProducts = products;
        notifyDataSetChanged();
    }

    public void addProducts(List<Product> products){
        int start = mProducts.size();
        // Appends into the current list, so that list must be mutable, as the ArrayList from the
        // one-argument constructor is. Example: with 4 products and 2 more added, start is 4 and
        // the new cards land at positions 5 and 6.
        mProducts.addAll(products);
        // position 0 is the header, so product i sits at adapter position i + 1
        notifyItemRangeInserted(start + 1, products.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : ITEMS;
    }

    @Override
    public CartEmptyAdapter.MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == HEADER ? new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_cart_empty_header, parent, false), viewType) : new MViewHolder(LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_product_card, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(CartEmptyAdapter.MViewHolder holder, int position) {
        // Position 0 is the header, which has no product to bind.
        if (position > 0) {
            holder.setData(mProducts.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The header always counts, so an empty product list still yields one row.
        return mProducts.size() + 1;
    }

    protected class MViewHolder extends RecyclerView.ViewHolder {
        private final int type;
        private Product mProduct;
        private final MyImageView ivPic;
        private final TextView tvPrice;
        private final TextView tvOriPrice;
        private final TextView tvName;

        public MViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            // These lookups run for header holders too. The views are only used by setData for
            // ITEMS holders.
            ivPic = (MyImageView) itemView.findViewById(R.id.ivProductPic);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvOriPrice = (TextView) itemView.findViewById(R.id.tvOriPrice);
            tvName = (TextView) itemView.findViewById(R.id.tvProductName);
            if (type == ITEMS) {
                // Draws the original price with a line through it.
                tvOriPrice.setPaintFlags(tvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                itemView.setOnClickListener(v -> {
                    // Reads mProduct at tap time, so the tap opens the product last bound to this
                    // holder.
                    ProductActivity.start(mActivity, mProduct.getProductApplyId());
                });
            } else {
                itemView.findViewById(R.id.btn_to_today).setOnClickListener(v ->
                        MainActivity.start(mActivity, 0));
                itemView.findViewById(R.id.btn_to_history).setOnClickListener(v ->
                        mActivity.startActivity(new Intent(mActivity, BrowerHistoryActivity.class)));
            }
        }

        public void setData(Product product) {
            mProduct = product;
            if (type == ITEMS) {
                mProduct = product;
                tvName.setText(product.getTitle());
                tvOriPrice.setText(String.valueOf(product.getOriginalPrice()));
                tvPrice.setText(String.valueOf(product.getPrice()));
                ivPic.setImageUrl(product.getShowPic());
            }
        }

    }
}
