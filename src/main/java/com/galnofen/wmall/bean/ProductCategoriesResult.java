package com.galnofen.wmall.bean;

import java.util.ArrayList;

/**
 * The category tree with its version; a higher version in QueryResource makes the app reload it.
 */
public class ProductCategoriesResult {
    private int version;
    private ArrayList<ProductCategory> categorys;

    public int getVersion() {
        return version;
    }

    public ArrayList<ProductCategory> getCategorys() {
        return categorys;
    }
}
