/*
 * Shows the products of one cart query result as a RecyclerView list. Each row shows the name, SKU
 * text, count, current price, struck-through original price and thumbnail. Each holder wires its
 * click streams once. Tapping a row opens the product page. The close button confirms, then
 * deletes the item on the server. Minus and plus ask the server to change the count by one. Only
 * after the server succeeds does the adapter change its list or counts, notify itself and call
 * refresh on the host, which is cast to CartActivity and so must be one.
 */
package com.galnofen.wmall.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.CartActivity;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.CartChangingParam;
import com.galnofen.wmall.bean.CartItem;
import com.galnofen.wmall.bean.CartQueryResult;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.SkuBean;
import com.galnofen.wmall.util.L;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.MViewHolder> {

    private Activity mActivity;
    /**
     * The list that delete removes from. A null list is shown as zero rows rather than failing.
     */
    private ArrayList<CartItem> mCartItems;
    /**
     * Kept whole so that deleting the last item can hand the entire result to CartActivity.remove
     * instead of emptying the list.
     */
    private CartQueryResult mCartQueryResult;


    public CartItemAdapter(Activity activity, CartQueryResult cartQueryResult) {
        mActivity = activity;
        mCartItems = cartQueryResult.getProducts();
        mCartQueryResult = cartQueryResult;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself; the parent is
        // passed only for layout params.
        return new MViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.setData(mCartItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mCartItems == null ? 0 : mCartItems.size();
    }

    protected class MViewHolder extends RecyclerView.ViewHolder {

        private final MyImageView mIvThumbnail;
        private final TextView mTvName;
        private final TextView mTvDesc;
        private final TextView mTvPrice;
        private final TextView mTvOriPrice;
        private final TextView mTvNum;
        private final ImageView mBtnMinus;
        private final ImageView mBtnPlus;
        private final ImageView mBtnClose;

        /**
         * Item bound by the last setData call. It is replaced on every bind, so click handlers
         * copy it before any request starts.
         */
        private CartItem mCartItem;

        public MViewHolder(View itemView) {
            super(itemView);
            mIvThumbnail = (MyImageView) itemView.findViewById(R.id.iv_cart_item_thumbnail);
            mTvName = (TextView) itemView.findViewById(R.id.tv_cart_item_name);
            mTvDesc = (TextView) itemView.findViewById(R.id.tv_cart_item_desc);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_cart_item_price);
            mTvOriPrice = (TextView) itemView.findViewById(R.id.tv_cart_item_ori_price);
            // OR keeps the view's existing paint flags. Set once per holder because the flag stays
            // on the view across rebinds.
            mTvOriPrice.setPaintFlags(mTvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTvNum = (TextView) itemView.findViewById(R.id.tv_cart_item_num);
            mBtnMinus = (ImageView) itemView.findViewById(R.id.btn_minus);
            mBtnPlus = (ImageView) itemView.findViewById(R.id.btn_plus);
            mBtnClose = (ImageView) itemView.findViewById(R.id.btn_cart_item_close);


            // Listeners are set once per holder and read mCartItem only when clicked, so after
            // recycling they act on whatever item setData last bound. A request keeps the item it
            // was made for, since the holder may show another one by the time the server answers.
            // Throttling drops repeat taps within a second.
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                    aVoid -> { ProductActivity.start(mActivity, mCartItem.getProductApplyId());
                    },throwable -> ApiUtil.doOnError(throwable));

            /*
            删除某一个购物车项目。
             */
            RxView.clicks(mBtnClose).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> {
                CartItem item = mCartItem;
                new MaterialDialog.Builder(mActivity).positiveText("删除").onPositive((dialog, which) -> {
                    // The delete request carries only the user id and item id. A failure goes to
                    // ApiUtil.doOnError and leaves the list untouched.
                    ApiFactory.getBuyCartApi().delete(ServerRequest.<CartChangingParam>create(
                            new CartChangingParam(UserInfoManager.getUserId(), item.getItemId())))
                            .compose(ApiUtil.genTransformer()).subscribe(result -> {
                        // With one item left, the whole result is removed through the activity.
                        // Otherwise the item's index is found again, since earlier deletes may
                        // have shifted it. Example: for [A, B, C], deleting B finds index 1,
                        // removes it, and notifyItemRemoved(1) animates C up.
                        if (mCartItems.size() == 1) {
                            ((CartActivity) mActivity).remove(mCartQueryResult);
                        } else {
                            int i = mCartItems.indexOf(item);
                            mCartItems.remove(i);
                            notifyItemRemoved(i);
                        }
                        ((CartActivity) mActivity).refresh();
                    }, throwable -> ApiUtil.doOnError(throwable));
                }).negativeText("取消").negativeColorRes(R.color.text_gray_light).content("库存有限，确定删除？").show();
            }, throwable -> ApiUtil.doOnError(throwable));

            /*
            递减商品数量
             */
            RxView.clicks(mBtnMinus).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
                CartItem item = mCartItem;
                // Sends a delta of -1. The local count changes only once the server succeeds, so a
                // failed request leaves the shown number as it was.
                ApiFactory.getBuyCartApi().edit(ServerRequest.<CartChangingParam>create(
                        new CartChangingParam(UserInfoManager.getUserId(), item.getItemId(), -1)))
                        .compose(ApiUtil.genTransformer()).subscribe(result -> {
                    item.setNum(item.getNum() - 1);
                    // Minus is disabled at 1, so this button cannot take the count below 1.
                    // Deleting goes through the close button instead. The rebind shows the new
                    // count and minus state in whichever row shows the item now.
                    notifyDataSetChanged();
                    ((CartActivity) mActivity).refresh();
                }, throwable -> ApiUtil.doOnError(throwable));
            }, throwable -> ApiUtil.doOnError(throwable));

            /*
            添加商品数量
             */
            RxView.clicks(mBtnPlus).throttleFirst(500, TimeUnit.MILLISECONDS).doOnNext(aVoid ->
            { L.v(String.valueOf(System.currentTimeMillis()));})
                    .subscribe(aVoid -> {
                CartItem item = mCartItem;
                // Sends a delta of +1. No upper limit is checked here; the doOnNext before it logs
                // the time of each tap that passes the throttle.
                ApiFactory.getBuyCartApi().edit(ServerRequest.<CartChangingParam>create(
                        new CartChangingParam(UserInfoManager.getUserId(), item.getItemId(), 1)))
                        .compose(ApiUtil.genTransformer()).subscribe(result -> {
                    // Edits the captured item, not mCartItem, so the count lands on the right item
                    // even if this holder was rebound meanwhile.
                    item.setNum(item.getNum() + 1);
                    notifyDataSetChanged();
                    ((CartActivity) mActivity).refresh();
                }, throwable -> ApiUtil.doOnError(throwable));
            }, throwable -> ApiUtil.doOnError(throwable));
        }


        public void setData(CartItem cartItem) {
            mCartItem = cartItem;
            // Enabled state is recomputed on every bind. A count of 1 disables minus and a count
            // of 2 enables it, so a recycled row never keeps the old state.
            mBtnMinus.setEnabled(mCartItem.getNum() != 1);
            mTvName.setText(mCartItem.getProductName());
            SkuBean sku = cartItem.getSku();
            if (sku != null) {
                // A missing color shows the size alone, and a missing size shows the color alone.
                // With both, they are joined by a space, so color "Red" and size "XL" give "Red
                // XL".
                if (sku.getColor() == null) {
                    mTvDesc.setText(sku.getSize());
                } else if (sku.getSize() == null) {
                    mTvDesc.setText(sku.getColor());
                } else {
                    mTvDesc.setText(String.format("%s %s", sku.getColor(), sku.getSize()));
                }
            } else {
                // Clearing the text stops a recycled row from keeping the previous item's SKU
                // text.
                mTvDesc.setText("");
            }
            mTvNum.setText(String.valueOf(mCartItem.getNum()));
            // Both prices go through UIUtils.roundDouble and get a yen sign, formatted with a
            // fixed locale rather than the device's.
            mTvPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mCartItem.getPrice())));
            mTvOriPrice.setText(String.format(Locale.CHINA, "￥%s",
                    UIUtils.roundDouble(mCartItem.getOriginalPrice())));
            // Without a picture URL the placeholder shows, not the last item's picture.
            mIvThumbnail.setImageUrl(mCartItem.getProductPic());
        }
    }
}
