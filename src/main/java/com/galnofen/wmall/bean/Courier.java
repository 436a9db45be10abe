/*
 * Models a courier's number, names, phone, link, update time and a list of timed text entries, and
 * passes it between Android components as a Parcelable. writeToParcel writes the strings, then the
 * update time as milliseconds, then the entry list. The Parcel constructor, reached through
 * CREATOR, reads them back in the same order. The entries are nested ItemListBean objects, which
 * cross the Parcel through Java serialization rather than as Parcelables.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Courier implements Parcelable {
    private String courireNo;
    private String courierName;
    private String courierEName;
    private String courierPhone;
    private String courierUrl;
    /**
     * Parcelled as epoch milliseconds with -1 marking null, so a time of exactly -1 ms would also
     * come back as null.
     */
    private Date updateTime;
    private List<ItemListBean> itemList;

    public String getCourireNo() {
        return courireNo;
    }

    public void setCourireNo(String courireNo) {
        this.courireNo = courireNo;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    public String getCourierEName() {
        return courierEName;
    }

    public void setCourierEName(String courierEName) {
        this.courierEName = courierEName;
    }

    public String getCourierPhone() {
        return courierPhone;
    }

    public void setCourierPhone(String courierPhone) {
        this.courierPhone = courierPhone;
    }

    public String getCourierUrl() {
        return courierUrl;
    }

    public void setCourierUrl(String courierUrl) {
        this.courierUrl = courierUrl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this Courier.
     */
    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courireNo);
        dest.writeString(this.courierName);
        dest.writeString(this.courierEName);
        dest.writeString(this.courierPhone);
        dest.writeString(this.courierUrl);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
        // writeList writes the size and then each element through writeValue, which takes the
        // Serializable items. A null list is written with size -1.
        dest.writeList(this.itemList);
    }

    public Courier() {
    }

    protected Courier(Parcel in) {
        this.courireNo = in.readString();
        this.courierName = in.readString();
        this.courierEName = in.readString();
        this.courierPhone = in.readString();
        this.courierUrl = in.readString();
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        // readList fills the list it is given, so one is created first; after unparcelling,
        // itemList is therefore non-null even if null was written.
        this.itemList = new ArrayList<>();
        // The ItemListBean class loader is handed on so each serialized entry's class can be
        // resolved.
        in.readList(this.itemList, ItemListBean.class.getClassLoader());
    }

    /**
     * Android looks up CREATOR by name to rebuild a Courier from a Parcel.
     */
    public static final Creator<Courier> CREATOR = new Creator<Courier>() {
        @Override
        public Courier createFromParcel(Parcel source) {
            return new Courier(source);
        }

        @Override
        public Courier[] newArray(int size) {
            // Returns an array of the given length with all slots null.
            return new Courier[size];
        }
    };

    /**
     * Holds a time and a text. It is static, so it needs no enclosing Courier instance, and
     * Serializable, so a Courier holding items can be written to a Parcel.
     */
    public static class ItemListBean implements Serializable {

        /**
         * Date is Serializable, so this field is serialized along with its entry.
         */
        private Date time;
        private String context;

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}
