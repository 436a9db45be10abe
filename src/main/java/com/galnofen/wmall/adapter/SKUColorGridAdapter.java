package com.galnofen.wmall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.ProductColorSKU;

import java.util.ArrayList;

/**
 * The product's colours as checkable tags; the screen keeps the checked state in the views. A
 * colour with nothing available is greyed.
 */
public class SKUColorGridAdapter extends BaseAdapter {

    private ArrayList<ProductColorSKU> mColorSKUs;

    public SKUColorGridAdapter(ArrayList<ProductColorSKU> colorSKUs) {
        this.mColorSKUs = colorSKUs;
    }

    @Override
    public int getCount() {
        return mColorSKUs.size();
    }

    @Override
    public Object getItem(int position) {
        return mColorSKUs.get(position);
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
        ProductColorSKU colorSKU = mColorSKUs.get(position);
        view.setText(colorSKU.getColor());
        view.setEnabled(colorSKU.getAvailable() > 0);
        return view;
    }
}
