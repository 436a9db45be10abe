/*
 * Shows an order's products grouped by store: each outer RecyclerView item is one store entry from
 * the order, with the store name and a nested list of that store's products. The outer holder
 * feeds each store's product list into its own ProductAdapter, which fills one row per product
 * with picture, name, size, colour, price and quantity. The inner adapter also reads the outer
 * adapter's order to decide which after-sale button a row shows and where taps lead: the product
 * page, the refund form or the existing after-sale request. Replacing the order through setOrder
 * rebinds every visible store and so refreshes the nested lists too.
 */
package com.galnofen.wmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AfterSaleActivity;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.activity.RefundApplyActivity;
import com.galnofen.wmall.bean.OrderChildNew;
import com.galnofen.wmall.bean.OrderDetail;
import com.galnofen.wmall.bean.OrderProductNew;
import com.galnofen.wmall.bean.RefundPruduct;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.MyImageView;
import com.galnofen.wmall.view.WrapContentListView;

import java.util.ArrayList;

public class UserOrderDetailStoreAdapter extends RecyclerView.Adapter<UserOrderDetailStoreAdapter.MViewHolder> {
    /**
     * Shared with the inner ProductAdapter, which reads its status on every row bind, so the
     * status used is whatever order is held when a row is drawn.
     */
    private OrderDetail order;
    private Context mContext;

    public UserOrderDetailStoreAdapter(Context context, OrderDetail order) {
        mContext = context;
        this.order = order;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_store_product_item, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        // Position indexes the same store list whose size getItemCount reports, so the two stay in
        // step only while that list is not changed without a notify call.
        holder.setData(order.getStoreOrderDetail().get(position));
    }

    @Override
    public int getItemCount() {
        // No null check here: the order and its store list must both be present before the
        // RecyclerView asks for a count.
        return order.getStoreOrderDetail().size();
    }

    public void setOrder(OrderDetail order) {
        this.order = order;
        // Rebinding every visible holder calls setData again, which hands each store's product
        // list to its inner adapter and redraws those rows with the new order status.
        notifyDataSetChanged();
    }


    class MViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrderStore;
        private WrapContentListView lv_order_products;
        private ProductAdapter productAdapter;

        private OrderChildNew storeOrder;

        public MViewHolder(View itemView) {
            super(itemView);
            tvOrderStore = (TextView) itemView.findViewById(R.id.tvOrderStore);
            lv_order_products = (WrapContentListView) itemView.findViewById(R.id.lv_order_products);
            // Each holder starts its ListView with an empty product adapter so the list has one
            // from the start, and setData later swaps the store's real list into this same
            // adapter.
            productAdapter = new ProductAdapter(mContext, new ArrayList<OrderProductNew>());
            lv_order_products.setAdapter(productAdapter);
        }

        public void setData(OrderChildNew data) {
            this.storeOrder = data;
            tvOrderStore.setText(data.getStoreName());
            // The inner adapter keeps a reference to the store's list and notifies its ListView,
            // so the product rows redraw for the new store.
            productAdapter.setOrderProductNews(data.getOrderDetail());
        }

    }


    class ProductAdapter extends BaseAdapter {

        private ArrayList<OrderProductNew> orderProductNews = null;

        public ProductAdapter(Context context, ArrayList<OrderProductNew> orderProductNews) {
            this.orderProductNews = orderProductNews;
        }

        public int getCount() {
            return orderProductNews.size();
        }


        public Object getItem(int position) {
            return orderProductNews.get(position);
        }


        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are stable only while the list order
            // is unchanged.
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
        ProductItemHolder holder;
            // A new row view is inflated and its child views looked up only once, then kept in the
            // tag, so a recycled convertView skips the findViewById calls.
            if (convertView == null) {
                holder = new ProductItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_procuct_item, parent, false);
                holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
                holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tvProductPrice);
                holder.tvProductColor = (TextView) convertView.findViewById(R.id.tvProductColor);
                holder.tvProductSize = (TextView) convertView.findViewById(R.id.tvProductSize);
                holder.tvProductNum = (TextView) convertView.findViewById(R.id.tvProductNum);
                holder.ivProductPic = (MyImageView) convertView.findViewById(R.id.ivProductPic);
                holder.btn_afterSell = (TextView) convertView.findViewById(R.id.btn_afterSell);
                holder.btn_after_ing = (TextView) convertView.findViewById(R.id.btn_Aftering);
                convertView.setTag(holder);
            } else {
                holder = (ProductItemHolder) convertView.getTag();
            }
            OrderProductNew product = orderProductNews.get(position);
            // Without a picture URL the placeholder shows, not the picture of the row's last product.
            holder.ivProductPic.setImageUrl(product.getProductPic());
            // Quantity is shown with an "x" prefix, so a num of 2 displays as "x2".
            holder.tvProductNum.setText("x" + product.getNum());
            holder.tvProductPrice.setText("￥" + UIUtils.roundDouble(product.getPrice()));
            holder.tvProductName.setText(product.getProductName());
            // With no SKU both texts are blanked, while the size view keeps whatever visibility
            // the recycled row last had.
            if (product.getSku() != null) {
                if (!TextUtils.isEmpty(product.getSku().getSize())) {
                    holder.tvProductSize.setVisibility(View.VISIBLE);
                    holder.tvProductSize.setText(product.getSku().getSize());
                } else {
                    holder.tvProductSize.setVisibility(View.GONE);
                }
                holder.tvProductColor.setText(product.getSku().getColor());
            } else {
                holder.tvProductColor.setText("");
                holder.tvProductSize.setText("");
            }

            // The listener is replaced on every bind and captures this row's product, so a
            // recycled view opens the product it currently shows.
            convertView.setOnClickListener( v -> ProductActivity.start(mContext,product.getProductApplyId()));
            // After-sale buttons are considered only when the order status is 4; for any other
            // status both are hidden.
            if (order.getStatus() == 4) {
                if (product.isCanApplyReturn()) {
                    holder.btn_afterSell.setVisibility(View.VISIBLE);
                    holder.btn_after_ing.setVisibility(View.GONE);
                    // A positive aftersaleId marks an earlier request for this product, so the
                    // button gets the re-apply label instead of the first-time one.
                    if(product.getAftersaleId()<=0) {
                        holder.btn_afterSell.setText("申请售后");
                    }else{
                        holder.btn_afterSell.setText("重新申请售后");
                    }
                }else {
                    // When a return can't be applied for but a request already exists, the
                    // in-progress button shows the status name from the product. With neither,
                    // both buttons are hidden.
                    if(product.getAftersaleId()>0) {
                        holder.btn_after_ing.setVisibility(View.VISIBLE);
                        holder.btn_afterSell.setVisibility(View.GONE);

                        holder.btn_after_ing.setText(product.getAftersaleStatusName());
                    } else {
                        holder.btn_afterSell.setVisibility(View.GONE);
                        holder.btn_after_ing.setVisibility(View.GONE);
                    }
                }
            }else {
                holder.btn_afterSell.setVisibility(View.GONE);
                holder.btn_after_ing.setVisibility(View.GONE);
            }
            // The refund amount passed on is the product's actual amount, together with its order
            // detail id and full quantity.
            double return_money = product.getActualAmount();//计算退回的金额
            // Set on every bind even when the button is hidden, so it only matters when the row
            // shows the button.
            holder.btn_afterSell.setOnClickListener( v -> RefundApplyActivity.start(mContext,
                    new RefundPruduct(product.getOrderDetailId(), product.getNum(), return_money)));
            // The in-progress button gets a listener only when an after-sale request exists,
            // opening that request by its id.
            if (product.getAftersaleId()>0){
                holder.btn_after_ing.setOnClickListener( v -> AfterSaleActivity.start(mContext,product.getAftersaleId()));
            }

            return convertView;
        }

        public void setOrderProductNews(ArrayList<OrderProductNew> orderProductNews) {
            // The given list is kept by reference, so later changes to it show up after the next
            // notify.
            this.orderProductNews = orderProductNews;
            notifyDataSetChanged();
        }

        /**
         * Caches one row's child views in the row's tag so getView looks them up only when it
         * inflates a new row.
         */
        class ProductItemHolder {
            MyImageView ivProductPic;
            TextView tvProductName;
            TextView tvProductColor;
            TextView tvProductSize;
            TextView tvProductPrice;
            TextView tvProductNum;
            TextView btn_afterSell;
            TextView btn_after_ing;
        }

    }
}
