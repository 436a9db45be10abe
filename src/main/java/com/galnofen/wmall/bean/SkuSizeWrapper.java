/*
 * Groups the SKUs that share one picture, together with a stock flag, for use inside the client.
 * It is Parcelable so it can be handed between Android components.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//客户端本地自用，不涉及接口数据传输

public class SkuSizeWrapper implements Parcelable {
    private String pic; //skus中sku 图片类似
    public int available ; // 0: 无库存； 1 有库存
    private ArrayList<ProductSku> skus;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
    public ArrayList<ProductSku> getSkus() {
        return skus;
    }

    public void setSkus(ArrayList<ProductSku> skus) {
        this.skus = skus;
    }

    /**
     * Starts with an empty, non-null SKU list, so callers can add to getSkus() at once; available
     * stays 0 until it is set.
     */
    public SkuSizeWrapper(String pic) {
        this.pic = pic;
        this.skus = new ArrayList<>();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pic);
        dest.writeInt(this.available);
        // writeTypedList needs each element to be Parcelable; the constructor reads the list back
        // with ProductSku.CREATOR in the same place, after pic and available.
        dest.writeTypedList(this.skus);
    }

    protected SkuSizeWrapper(Parcel in) {
        this.pic = in.readString();
        this.available = in.readInt();
        this.skus = in.createTypedArrayList(ProductSku.CREATOR);
    }

    public static final Parcelable.Creator<SkuSizeWrapper> CREATOR = new Parcelable.Creator<SkuSizeWrapper>() {
        @Override
        public SkuSizeWrapper createFromParcel(Parcel source) {
            return new SkuSizeWrapper(source);
        }

        @Override
        public SkuSizeWrapper[] newArray(int size) {
            return new SkuSizeWrapper[size];
        }
    };
}
