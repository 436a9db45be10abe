/*
 * Shows the user's saved products read-only, with a picture, title, current price and a
 * struck-through original price in each row. Tapping a row opens the product page for the product
 * that row holds when the tap happens. The list comes from a constructor or setProducts, and a
 * null list counts as zero rows.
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

public class WishListViewerAdapter extends BaseProductAdapter<WishListViewerAdapter.MViewHolder> {
    private Activity mActivity;
    private List<Product> products;

    public WishListViewerAdapter(Activity activity) {
        mActivity = activity;
        // Starts empty so the count is zero until setProducts supplies products.
        products = new ArrayList<>();
    }

    public WishListViewerAdapter(Activity activity, ArrayList<Product> products) {
        mActivity = activity;
        this.products = products;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_list_viewer, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.setData(products.get(position));
    }

    @Override
    public int getItemCount() {
        // The null check covers a null from setProducts; binding still needs a non-null list.
        return products == null ? 0 : products.size();
    }

    @Override
    public void setProducts(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    final class MViewHolder extends RecyclerView.ViewHolder {
        private final MyImageView ivPic;
        private final TextView tvPrice;
        private final TextView tvOriPrice;
        private final TextView tvName;
        private Product mProduct;

        public MViewHolder(View view) {
            super(view);
            ivPic = (MyImageView) view.findViewById(R.id.ivProductPic);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvOriPrice = (TextView) view.findViewById(R.id.tvOriPrice);
            // The strike-through is added once per holder, and the view's other paint flags are
            // kept.
            tvOriPrice.setPaintFlags(tvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvName = (TextView) view.findViewById(R.id.tvProductName);
            // Set once per holder and reads mProduct at tap time, so a recycled row opens its
            // current product, using the activity as the start context.
            view.setOnClickListener(v -> {
                ProductActivity.start(mActivity, mProduct.getProductApplyId());
            });
        }

        public void setData(Product product) {
            this.mProduct = product;
            tvName.setText(product.getTitle());
            // Prices go through String.valueOf with no currency sign or rounding.
            tvOriPrice.setText(String.valueOf(product.getOriginalPrice()));
            tvPrice.setText(String.valueOf(product.getPrice()));
            // Without a picture URL the placeholder shows, not the row's last picture.
            ivPic.setImageUrl(product.getShowPic());
        }
    }
}
