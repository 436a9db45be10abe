/*
 * Shows one header row followed by product cards. Adapter position 0 is always the header and
 * position n maps to product n - 1, so the item count is the product count plus one and an empty
 * list still shows the header. Each card holder keeps the product it was last bound to, and a tap
 * on the card opens ProductActivity with that product's apply id.
 */
package com.galnofen.wmall.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchEmptyAdapter extends RecyclerView.Adapter<SearchEmptyAdapter.MViewHolder> {

    private final Activity mActivity;
    private List<Product> mProducts;

    public SearchEmptyAdapter(Activity activity) {
        // The default list is an ArrayList that accepts additions, which addProducts relies on
        // when it appends.
        this(activity, new ArrayList<>());
    }

    public SearchEmptyAdapter(Activity activity, List<Product> products) {
        mActivity = activity;
        mProducts = products;
    }

    public void setProducts(List<Product> products) {
        mProducts = products;
        notifyDataSetChanged();
    }

    /**
     * Appends to the same list object the adapter already holds, so that list must accept
     * additions. For example, with 4 products and 3 added, start is 4 and adapter positions 5 to 7
     * are announced as inserted.
     */
    public void addProducts(List<Product> products) {
        int start = mProducts.size();
        mProducts.addAll(products);
        // adapter positions are shifted by one for the header
        notifyItemRangeInserted(start + 1, products.size());
    }

    /**
     * The two view-type codes are only compared with each other, and every position other than 0
     * gets ITEMS.
     */
    public static final int HEADER = 1;
    public static final int ITEMS = 3;

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : ITEMS;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == HEADER ?
                new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_empty_header, parent, false), viewType) :
                new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_card, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // The header has nothing to bind, so only positions above 0 are filled, each with product
        // position - 1.
        if (position > 0) {
            holder.setData(mProducts.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        return mProducts.size() + 1;
    }

    protected class MViewHolder extends RecyclerView.ViewHolder {

        private final MyImageView ivPic;
        private final TextView tvOriPrice;
        private final TextView tvPrice;
        private final TextView tvName;
        private final int type;
        private Product mProduct;

        public MViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            // These lookups run for header holders too, but the views are only touched when type
            // is ITEMS.
            ivPic = (MyImageView) itemView.findViewById(R.id.ivProductPic);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvOriPrice = (TextView) itemView.findViewById(R.id.tvOriPrice);
            tvName = (TextView) itemView.findViewById(R.id.tvProductName);
            if (type == ITEMS) {
                tvOriPrice.setPaintFlags(tvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The listener reads mProduct when tapped, not when it is created, so it opens
                // whichever product setData bound last.
                itemView.setOnClickListener(view -> ProductActivity.start(mActivity, mProduct.getProductApplyId()));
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
