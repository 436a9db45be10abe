/*
 * Shows the user's saved products in an editable list, where each row has a picture, title,
 * current price, struck-through original price and a delete button. A delete tap sends a removal
 * request for the current user and the row's product through the collection API, with the shared
 * transformer applied. On success the hosting WishListActivity removes the product from its own
 * data; a failure goes to ApiUtil.doOnError. The hosting activity must be a WishListActivity,
 * since the success handler casts to it.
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
import com.galnofen.wmall.activity.WishListActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ProductCollectionParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class WishListEditorAdapter extends BaseProductAdapter<WishListEditorAdapter.MViewHolder> {
    private Activity mActivity;
    private List<Product> products;

    public WishListEditorAdapter(Activity activity) {
        mActivity = activity;
        // Starts with an empty list so the adapter counts zero rows until setProducts supplies
        // data.
        products = new ArrayList<>();
    }

    public WishListEditorAdapter(Activity activity, ArrayList<Product> products) {
        mActivity = activity;
        // Keeps the caller's list by reference, so changes to it appear after the next notify.
        this.products = products;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_list_editor, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.setData(products.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list from setProducts counts as zero rows, but any bind with a null list would
        // still fail.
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
            // Adds the strike-through flag while keeping the view's other paint flags, and does so
            // once per holder, not on every bind.
            tvOriPrice.setPaintFlags(tvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvName = (TextView) view.findViewById(R.id.tvProductName);
            // Attached once per holder and reads mProduct at click time, so it deletes whichever
            // product is bound at that moment, and removes that one from the screen even if the
            // holder shows another by the time the server answers.
            view.findViewById(R.id.btn_delete).setOnClickListener(v -> {
                Product product = mProduct;
                // The request carries the logged-in user's id and the row's productApplyId, and
                // the removal from the screen waits until the server answers.
                ApiFactory.getProductCollectionApi().delete(ServerRequest.create(new ProductCollectionParam(UserInfoManager.getUserId(), product.getProductApplyId())))
                        .compose(ApiUtil.<Void>genTransformer())
                        .subscribe(aVoid -> {
                            ((WishListActivity) mActivity).deleteItem(product);
                        }, throwable -> {
                            ApiUtil.doOnError(throwable);
                        });
            });
        }

        public void setData(Product product) {
            this.mProduct = product;
            tvName.setText(mProduct.getTitle());
            // Prices are shown with String.valueOf and no currency sign or rounding.
            tvOriPrice.setText(String.valueOf(mProduct.getOriginalPrice()));
            tvPrice.setText(String.valueOf(mProduct.getPrice()));
            ivPic.setImageUrl(mProduct.getShowPic());
        }
    }
}
