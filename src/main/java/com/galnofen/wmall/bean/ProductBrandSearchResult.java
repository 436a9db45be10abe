/*
 * Holds one brand search result (event id, banner and display texts, store and logistics
 * references, prices and a start and end date) and carries it between Android components as a
 * Parcel. writeToParcel and the protected Parcel constructor share one field order, and CREATOR is
 * the entry point Android uses to rebuild the object. The two dates are encoded as epoch
 * milliseconds, with -1 standing for a null date.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ProductBrandSearchResult implements Parcelable {
     private int brandEventId;
    private String banner;
    /**
     * The ids in this class are Strings, unlike brandEventId, and they are parcelled with
     * writeString, which also carries null.
     */
    private String brandId;
    private String title;
    private String subTitle;
    private String showPic;
    private String storeId;
    private String logisticsId;
    private String storeContactId;
    /**
     * originalPrice is an int while price is a double. Values written through setOriginalPrice
     * lose any fractional part at the caller's conversion.
     */
    private int  originalPrice;
    private double price;
    private Date sDate;
    private Date eDate;

    public ProductBrandSearchResult() {
    }

    public int getBrandEventId() {
        return brandEventId;
    }

    public void setBrandEventId(int brandEventId) {
        this.brandEventId = brandEventId;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getShowPic() {
        return showPic;
    }

    public void setShowPic(String showPic) {
        this.showPic = showPic;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getStoreContactId() {
        return storeContactId;
    }

    public void setStoreContactId(String storeContactId) {
        this.storeContactId = storeContactId;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * The accessor names use a capital S and E (getSDate, getEDate) for the fields sDate and
     * eDate.
     */
    public Date getSDate() {
        return sDate;
    }

    public void setSDate(Date sDate) {
        this.sDate = sDate;
    }

    public Date getEDate() {
        return eDate;
    }

    public void setEDate(Date eDate) {
        this.eDate = eDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.brandEventId);
        dest.writeString(this.banner);
        dest.writeString(this.brandId);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.showPic);
        dest.writeString(this.storeId);
        dest.writeString(this.logisticsId);
        dest.writeString(this.storeContactId);
        dest.writeInt(this.originalPrice);
        dest.writeDouble(this.price);
        // Each date is written as getTime() milliseconds, or -1 when it is null.
        dest.writeLong(this.sDate != null ? this.sDate.getTime() : -1);
        dest.writeLong(this.eDate != null ? this.eDate.getTime() : -1);
    }

    /**
     * Reads back in the order written. It is protected and is reached through CREATOR.
     */
    protected ProductBrandSearchResult(Parcel in) {
        this.brandEventId = in.readInt();
        this.banner = in.readString();
        this.brandId = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.showPic = in.readString();
        this.storeId = in.readString();
        this.logisticsId = in.readString();
        this.storeContactId = in.readString();
        this.originalPrice = in.readInt();
        this.price = in.readDouble();
        long tmpSDate = in.readLong();
        // -1 restores null, and any other value becomes a Date at that many milliseconds from the
        // epoch; for example, 0 gives the epoch itself.
        this.sDate = tmpSDate == -1 ? null : new Date(tmpSDate);
        long tmpEDate = in.readLong();
        this.eDate = tmpEDate == -1 ? null : new Date(tmpEDate);
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling this class.
     */
    public static final Creator<ProductBrandSearchResult> CREATOR = new Creator<ProductBrandSearchResult>() {
        @Override
        public ProductBrandSearchResult createFromParcel(Parcel source) {
            return new ProductBrandSearchResult(source);
        }

        @Override
        public ProductBrandSearchResult[] newArray(int size) {
            return new ProductBrandSearchResult[size];
        }
    };
}
