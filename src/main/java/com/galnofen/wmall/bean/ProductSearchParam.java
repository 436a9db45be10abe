/*
 * Carries product search criteria: a query type plus an optional keyword and up to two category
 * ids, parcelled in that order. Each constructor sets only the fields it names and leaves the
 * others null. Because the ids are Integer and written with writeValue, an unset id still reads
 * back as null after parcelling.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductSearchParam implements Parcelable {
    /**
     * 查询类型
     */
    private int queryType;

    /**
     * 关键字
     */
    private String keyWord;

    /**
     * 第一级分类id
     */
    private Integer productCategoryId;

    /**
     * 第二级分类id
     */
    private Integer productCategoryIdII;

    /**
     * The keyword and both category ids stay null.
     */
    public ProductSearchParam(int queryType) {
        this.queryType = queryType;
    }

    public ProductSearchParam(int queryType, String keyWord) {
        this.queryType = queryType;
        this.keyWord = keyWord;
    }

    /**
     * The int argument is autoboxed into the Integer field. For example, (2, 15) gives
     * productCategoryId 15 and leaves keyWord and productCategoryIdII null.
     */
    public ProductSearchParam(int queryType, int productCategoryId) {
        this.queryType = queryType;
        this.productCategoryId = productCategoryId;
    }

    public ProductSearchParam(int queryType, int productCategoryId, int productCategoryIdII) {
        this.queryType = queryType;
        this.productCategoryId = productCategoryId;
        this.productCategoryIdII = productCategoryIdII;
    }

    public ProductSearchParam(int queryType, String keyWord, int productCategoryId) {
        this.queryType = queryType;
        this.keyWord = keyWord;
        this.productCategoryId = productCategoryId;
    }

    public ProductSearchParam(int queryType, String keyWord, int productCategoryId, int productCategoryIdII) {
        this.queryType = queryType;
        this.keyWord = keyWord;
        this.productCategoryId = productCategoryId;
        this.productCategoryIdII = productCategoryIdII;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * May return null when no first-level category was given. Assigning the result to an int would
     * then throw a NullPointerException.
     */
    public Integer getProductCategoryId() {
        return productCategoryId;
    }

    /**
     * Takes an int, so once the id is set, this setter cannot clear it back to null.
     */
    public void setProductCategoryId(int productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public Integer getProductCategoryIdII() {
        return productCategoryIdII;
    }

    public void setProductCategoryIdII(int productCategoryIdII) {
        this.productCategoryIdII = productCategoryIdII;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.queryType);
        dest.writeString(this.keyWord);
        // writeValue writes a type tag before the value, which lets readValue below return null
        // for an unset id instead of 0.
        dest.writeValue(this.productCategoryId);
        dest.writeValue(this.productCategoryIdII);
    }

    /**
     * Reads the query type, the keyword, then the first and second category ids, matching the
     * order in writeToParcel.
     */
    protected ProductSearchParam(Parcel in) {
        this.queryType = in.readInt();
        this.keyWord = in.readString();
        this.productCategoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productCategoryIdII = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Rebuilds search parameters from a Parcel through the protected constructor.
     */
    public static final Creator<ProductSearchParam> CREATOR = new Creator<ProductSearchParam>() {
        @Override
        public ProductSearchParam createFromParcel(Parcel source) {
            return new ProductSearchParam(source);
        }

        @Override
        public ProductSearchParam[] newArray(int size) {
            return new ProductSearchParam[size];
        }
    };
}
