/*
 * Fills a list with one row per ordered product, built from layout_order_procuct_item. getView
 * inflates a row only when no recycled view is offered, and caches the row's child views in a
 * ProductItemHolder stored as the view's tag. It then binds the name, price, quantity, picture,
 * colour and size of the product at that position. setOrderProductNews swaps in a new list and
 * asks the attached list view to redraw.
 */
package com.galnofen.wmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.OrderProductNew;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;

public class ProductItemAdapter extends BaseAdapter {
    /**
     * Read directly on every count and bind, so it must not be null; the adapter holds the
     * caller's reference, not a copy.
     */
    private ArrayList<OrderProductNew> orderProductNews;
    private Context mContext;

    public ProductItemAdapter(Context mContext, ArrayList<OrderProductNew> orderProductNews) {
        this.mContext = mContext;
        this.orderProductNews=orderProductNews;
    }

    @Override
    public int getCount() {
        return orderProductNews.size();
    }

    @Override
    public Object getItem(int position) {

        return orderProductNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they say nothing about which product a row shows once the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductItemHolder holder;
        // A null convertView means no row is free for reuse, so one is inflated and its child
        // views are looked up once; a recycled row brings its holder back through getTag.
        if(convertView==null){
            holder=new ProductItemHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.layout_order_procuct_item,parent,false);
            holder.tvProductName=(TextView)convertView.findViewById(R.id.tvProductName);
            holder.tvProductPrice=(TextView)convertView.findViewById(R.id.tvProductPrice);
            holder.tvProductColor=(TextView)convertView.findViewById(R.id.tvProductColor);
            holder.tvProductSize=(TextView)convertView.findViewById(R.id.tvProductSize);
            holder.tvProductNum=(TextView)convertView.findViewById(R.id.tvProductNum);
            holder.ivProductPic=(MyImageView)convertView.findViewById(R.id.ivProductPic);
            convertView.setTag(holder);
        }else{
            holder=(ProductItemHolder)convertView.getTag();
        }
        OrderProductNew product = orderProductNews.get(position);

        // Without a picture URL the placeholder shows, not the picture of the row's last product.
        holder.ivProductPic.setImageUrl(product.getProductPic());
        // Quantity is prefixed with x, so a num of 3 shows as x3.
        holder.tvProductNum.setText("x" + product.getNum());
        holder.tvProductPrice.setText("￥" + UIUtils.roundDouble(product.getPrice()));
        holder.tvProductName.setText(product.getProductName());
        // A missing SKU clears both the colour and size texts. With a SKU, an empty size hides the
        // size view and a non-empty size shows it again, which matters because rows are recycled.
        if (product.getSku() != null) {
            holder.tvProductColor.setText(product.getSku().getColor());
            if (!TextUtils.isEmpty(product.getSku().getSize())) {
                holder.tvProductSize.setVisibility(View.VISIBLE);
                holder.tvProductSize.setText(product.getSku().getSize());
            } else {
                holder.tvProductSize.setVisibility(View.GONE);
            }
        } else {
            holder.tvProductColor.setText("");
            holder.tvProductSize.setText("");
        }
        return convertView;
    }

    /**
     * Replaces the list reference and triggers a full redraw; the adapter reads the passed list on
     * later binds.
     */
    public void setOrderProductNews(ArrayList<OrderProductNew> items){
        this.orderProductNews=items;
        notifyDataSetChanged();
    }

    class ProductItemHolder{
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductColor;
        TextView tvProductSize;
        TextView tvProductNum;
        MyImageView ivProductPic;
    }
}
