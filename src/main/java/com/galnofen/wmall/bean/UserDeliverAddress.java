/*
 * Models one delivery address of a user and passes it between Android components as a Parcelable.
 * Two constructors cover adding a new address, which has no id or area tree yet, and building a
 * complete entry. getConsigneePhoneAnonymous masks part of the phone number. compareTo orders
 * addresses so that sorting puts default addresses first. Writing and reading the parcel share one
 * fixed field order that ends with the default-flag byte.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * Comparable lets a sort or a sorted collection order addresses with compareTo. compareTo returns
 * 0 only for equal ids within the same default tier, so a sorted set treats two such addresses as
 * duplicates.
 */
public class UserDeliverAddress implements Parcelable, Comparable<UserDeliverAddress> {

    /**
     * AddressId : 3
     * UserId : 0
     * AreaCode : string
     * AreaTree : string
     * ConsigneeAddress : string
     * ConsigneeName : string
     * ConsigneePhone : string
     * IsDefault : true
     */

    private int addressId;
    private int userId;
    private String areaCode;
    private String areaTree;
    private String areaTreeName;
    private String consigneeAddress;
    private String consigneeName;
    private String consigneePhone;
    /**
     * Besides being parcelled, this flag decides the first level of ordering in compareTo.
     */
    private boolean isDefault;

    /**
     * Leaves every field at its default: ids 0, strings null, isDefault false.
     */
    public UserDeliverAddress() {
    }

    /**
     * 添加地址时调用
     */
    public UserDeliverAddress(int userId, String areaCode, String consigneeAddress, String consigneeName, String consigneePhone, boolean aDefault) {
        this.userId = userId;
        this.areaCode = areaCode;
        this.consigneeAddress = consigneeAddress;
        this.consigneeName = consigneeName;
        this.consigneePhone = consigneePhone;
        this.isDefault = aDefault;
    }

    /**
     * 创建完整信息地址列表时调用
     */
    public UserDeliverAddress(int addressId, int userId, String areaCode, String areaTree, String areaTreeName, String consigneeAddress, String consigneeName, String consigneePhone, boolean aDefault) {
        this.addressId = addressId;
        this.userId = userId;
        this.areaCode = areaCode;
        this.areaTree = areaTree;
        this.areaTreeName = areaTreeName;
        this.consigneeAddress = consigneeAddress;
        this.consigneeName = consigneeName;
        this.consigneePhone = consigneePhone;
        this.isDefault = aDefault;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaTree() {
        return areaTree;
    }

    public void setAreaTree(String areaTree) {
        this.areaTree = areaTree;
    }

    public String getAreaTreeName() {
        return areaTreeName;
    }

    public void setAreaTreeName(String areaTreeName) {
        this.areaTreeName = areaTreeName;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    /**
     * The lookbehind matches only when the string starts with three digits, and it then replaces
     * the four digits that follow them. For 12345678901 the result is 123****8901. replaceFirst
     * changes at most one match. A string whose first seven characters are not all digits comes
     * back unchanged, and a null phone throws NullPointerException.
     */
    public String getConsigneePhoneAnonymous() {
        String reverseAnchor = "(?<=^\\d{3})\\d{4}"; //匹配正向需要脱敏的地方，反向再装饰
        return consigneePhone.replaceFirst(reverseAnchor, "****");
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.addressId);
        dest.writeInt(this.userId);
        dest.writeString(this.areaCode);
        dest.writeString(this.areaTree);
        dest.writeString(this.areaTreeName);
        dest.writeString(this.consigneeAddress);
        dest.writeString(this.consigneeName);
        dest.writeString(this.consigneePhone);
        // The flag is stored as one byte, 1 for true and 0 for false; the Parcel constructor turns
        // any non-zero byte back into true.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the nine values in exactly the order writeToParcel writes them.
     */
    protected UserDeliverAddress(Parcel in) {
        this.addressId = in.readInt();
        this.userId = in.readInt();
        this.areaCode = in.readString();
        this.areaTree = in.readString();
        this.areaTreeName = in.readString();
        this.consigneeAddress = in.readString();
        this.consigneeName = in.readString();
        this.consigneePhone = in.readString();
        this.isDefault = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UserDeliverAddress> CREATOR = new Parcelable.Creator<UserDeliverAddress>() {
        @Override
        public UserDeliverAddress createFromParcel(Parcel source) {
            return new UserDeliverAddress(source);
        }

        @Override
        public UserDeliverAddress[] newArray(int size) {
            return new UserDeliverAddress[size];
        }
    };

    //默认的地址排在最前面
    @Override
    public int compareTo(@NonNull UserDeliverAddress another) {
        // A default address comes before a non-default one. Two non-default addresses are ordered
        // by addressId descending and two default addresses ascending, each returning 0 only for
        // equal ids. For example, a default 5 with non-defaults 2 and 9 sorts as 5, 9, 2.
        return isDefault() && !another.isDefault() ? -1 : (!isDefault() && another.isDefault() ? 1 :
                (!isDefault() && !another.isDefault() ? (addressId < another.addressId ? 1 : (addressId == another.addressId ? 0 : -1)) :
                        (addressId > another.addressId ? 1 : (addressId == another.addressId ? 0 : -1))));
    }
}
