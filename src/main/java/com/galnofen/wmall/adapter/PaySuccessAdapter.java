/*
 * Builds the pay-success screen as a RecyclerView whose position 0 is a header with two navigation
 * buttons and whose later positions are product cards. Product i sits at adapter position i + 1,
 * so getItemCount, onBindViewHolder and addProducts all shift by one. getItemViewType picks the
 * type, and each holder keeps it from creation to decide both how it is wired and whether setData
 * fills any views. Every click starts another activity and then finishes the hosting one, so any
 * navigation leaves this screen.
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
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.activity.UserOrderDetailActivity;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessAdapter extends RecyclerView.Adapter<PaySuccessAdapter.MViewHolder> {
    /**
     * HEADER and ITEMS are the two view types; the code only needs their values to differ.
     */
    public static final int HEADER = 1;
    public static final int ITEMS = 3;
    private final Activity mActivity;
    private final long mOrderId;
    private List<Product> mProducts;

    public PaySuccessAdapter(Activity activity, long orderId) {
        // Starts from a new ArrayList so addProducts can append to it.
        this(activity, orderId, new ArrayList<Product>());
    }

    public PaySuccessAdapter(Activity activity, long orderId, List<Product> products) {
        mActivity = activity;
        mOrderId = orderId;
        mProducts = products;
    }


    /**
     * Keeps the caller's list itself, so a later addProducts call appends to that same list.
     */
    public void setProducts(List<Product> products) {
        mProducts = products;
        notifyDataSetChanged();
    }

    public void addProducts(List<Product> products) {
        // Example: with 4 products held and 2 added, start is 4, and the new items are announced
        // at adapter positions 5 and 6.
        int start = mProducts.size();
        mProducts.addAll(products);


        // Adapter positions are offset by one for the header
        notifyItemRangeInserted(start + 1, products.size());


    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : ITEMS;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            return new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_pay_success_header, parent, false), viewType);
        } else {
            return new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_card, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // Position 0 is the header, which has no product data to bind.
        if (position > 0) {
            holder.setData(mProducts.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Never below 1, because the header row is counted even when there are no products.
        return 1 + mProducts.size();
    }

    protected class MViewHolder extends RecyclerView.ViewHolder {
        private final int type;
        private final MyImageView ivPic;
        private final TextView tvPrice;
        private final TextView tvOriPrice;
        private final TextView tvName;
        private Product mProduct;

        public MViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;

            ivPic = (MyImageView) itemView.findViewById(R.id.ivProductPic);

            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvOriPrice = (TextView) itemView.findViewById(R.id.tvOriPrice);

            tvName = (TextView) itemView.findViewById(R.id.tvProductName);


            // Only product cards get the struck-through original price and the card click; the
            // click reads mProduct when tapped, so it opens the product bound last.
            if (type == ITEMS) {
                tvOriPrice.setPaintFlags(tvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                itemView.setOnClickListener(v -> {
                    ProductActivity.start(mActivity, mProduct.getProductApplyId());
                    mActivity.finish();
                });
            } else {
                // The header buttons go to MainActivity with 0 or to the detail of the order given
                // to the constructor.
                itemView.findViewById(R.id.btn_to_today).setOnClickListener(v -> {
                    MainActivity.start(mActivity, 0);
                    mActivity.finish();
                });
                itemView.findViewById(R.id.btn_to_order_detail).setOnClickListener(v -> {
                    UserOrderDetailActivity.start(mActivity,mOrderId);
                    mActivity.finish();
                });
            }
        }

        public void setData(Product product) {
            mProduct = product;

            if (type == ITEMS) {
                mProduct = product;

                tvName.setText(product.getTitle());
                // Both prices are shown with String.valueOf, with no currency sign or rounding.
                tvOriPrice.setText(String.valueOf(product.getOriginalPrice()));
                tvPrice.setText(String.valueOf(product.getPrice()));

                ivPic.setImageUrl(product.getShowPic());
            }
        }
    }
}
