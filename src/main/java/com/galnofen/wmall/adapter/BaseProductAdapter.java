/*
 * Base for product-list adapters, requiring each subclass to accept a replacement product list
 * through setProducts.
 */
package com.galnofen.wmall.adapter;

import android.support.v7.widget.RecyclerView;

import com.galnofen.wmall.bean.Product;

import java.util.List;

public abstract class BaseProductAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public abstract void setProducts(List<Product> products);
}
