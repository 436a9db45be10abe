package com.galnofen.wmall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.ProductSku;

import java.util.ArrayList;

/**
 * One colour's sizes as checkable tags; the screen keeps the checked state in the views. A size
 * with no stock left is disabled, and the screen ignores taps on it.
 */
public class SKUSizeGridAdapter extends BaseAdapter {

    private ArrayList<ProductSku> mSkus;

    public SKUSizeGridAdapter(ArrayList<ProductSku> skus) {
        this.mSkus = skus;
    }

    @Override
    public int getCount() {
        return mSkus.size();
    }

    @Override
    public Object getItem(int position) {
        return mSkus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A given view is reused, so it keeps its checked state.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_tag, parent, false));
        ProductSku sku = mSkus.get(position);
        view.setText(sku.getSize());
        view.setEnabled(sku.getNum() - sku.getSaleCount() > 0);
        return view;
    }
}
