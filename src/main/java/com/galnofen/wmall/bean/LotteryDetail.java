/*
 * Models a lottery's details together with an order record, as two nested Parcelable beans held by
 * a Parcelable wrapper. LotteryDetail writes its LotteryBean and then its OrderBean with
 * writeParcelable. Each bean writes its own fields in a fixed sequence, and its Parcel constructor
 * reads them back in that same sequence; LotteryBean also writes a typed list of
 * FacadeLotteryUserDataBean. Dates are stored as epoch milliseconds with -1 meaning null, booleans
 * as single bytes, and string lists through the Parcel list helpers. Adding or reordering a field
 * means changing writeToParcel and the matching Parcel constructor together.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * Either bean may be null: writeParcelable records a null and readParcelable returns null for it,
 * so a detail holding only lottery data still round-trips.
 */
public class LotteryDetail implements Parcelable {

    /**
     * This field is declared before lottery but parcelled after it; writeToParcel and the Parcel
     * constructor set the parcel order, not the field order.
     */
    private OrderBean order;
    private LotteryBean lottery;

    public LotteryBean getLottery() {
        return lottery;
    }

    public void setLottery(LotteryBean lottery) {
        this.lottery = lottery;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    /**
     * The parcel layout is six strings, the lotteryId int, productName, productPrice as a double,
     * productPic, the three dates as longs, prizeCount, joinCount and status as ints, statusCName,
     * then the picture list and the participant list.
     */
    public static class LotteryBean implements Parcelable {
        private String shareUrl;
        /**
         * Unlike shareUrl, shareTitle and shareContent have no setters here, so within this class
         * only the Parcel constructor assigns them.
         */
        private String shareTitle;
        private String shareContent;
        private String detailUrl;
        private String lotteryBasisDesc;
        private String notice;
        private int lotteryId;
        private String productName;
        private double productPrice;
        private String productPic;
        private Date effectDate;
        private Date expireDate;
        private Date announcedDate;
        private int prizeCount;
        private int joinCount;
        /**
         * status and statusCName are separate fields; setStatus does not change statusCName, and
         * each is parcelled on its own.
         */
        private int status;
        private String statusCName;
        private ArrayList<String> facadeProductPics;
        private ArrayList<FacadeLotteryUserDataBean> facadeLotteryUserData;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public String getLotteryBasisDesc() {
            return lotteryBasisDesc;
        }

        public void setLotteryBasisDesc(String lotteryBasisDesc) {
            this.lotteryBasisDesc = lotteryBasisDesc;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public int getLotteryId() {
            return lotteryId;
        }

        public void setLotteryId(int lotteryId) {
            this.lotteryId = lotteryId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public double getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(double productPrice) {
            this.productPrice = productPrice;
        }

        public String getProductPic() {
            return productPic;
        }

        public void setProductPic(String productPic) {
            this.productPic = productPic;
        }

        public Date getEffectDate() {
            return effectDate;
        }

        public void setEffectDate(Date effectDate) {
            this.effectDate = effectDate;
        }

        public Date getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(Date expireDate) {
            this.expireDate = expireDate;
        }

        public Date getAnnouncedDate() {
            return announcedDate;
        }

        public void setAnnouncedDate(Date announcedDate) {
            this.announcedDate = announcedDate;
        }

        public int getPrizeCount() {
            return prizeCount;
        }

        public void setPrizeCount(int prizeCount) {
            this.prizeCount = prizeCount;
        }

        public int getJoinCount() {
            return joinCount;
        }

        public void setJoinCount(int joinCount) {
            this.joinCount = joinCount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusCName() {
            return statusCName;
        }

        public void setStatusCName(String statusCName) {
            this.statusCName = statusCName;
        }

        /**
         * Returns the held list itself, not a copy, so changes the caller makes show up in this
         * bean and in whatever it parcels next.
         */
        public ArrayList<String> getFacadeProductPics() {
            return facadeProductPics;
        }

        public void setFacadeProductPics(ArrayList<String> facadeProductPics) {
            this.facadeProductPics = facadeProductPics;
        }

        public ArrayList<FacadeLotteryUserDataBean> getFacadeLotteryUserData() {
            return facadeLotteryUserData;
        }

        public void setFacadeLotteryUserData(ArrayList<FacadeLotteryUserDataBean> facadeLotteryUserData) {
            this.facadeLotteryUserData = facadeLotteryUserData;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The six strings go first in this exact sequence, and the Parcel constructor mirrors
            // them field by field.
            dest.writeString(this.shareUrl);
            dest.writeString(this.shareTitle);
            dest.writeString(this.shareContent);
            dest.writeString(this.detailUrl);
            dest.writeString(this.lotteryBasisDesc);
            dest.writeString(this.notice);
            dest.writeInt(this.lotteryId);
            dest.writeString(this.productName);
            dest.writeDouble(this.productPrice);
            dest.writeString(this.productPic);
            // A null Date is written as -1 and read back as null. For example, a date of 1500 ms
            // is written as 1500 and rebuilt as new Date(1500). A Date whose getTime() is exactly
            // -1 also reads back as null.
            dest.writeLong(this.effectDate != null ? this.effectDate.getTime() : -1);
            dest.writeLong(this.expireDate != null ? this.expireDate.getTime() : -1);
            dest.writeLong(this.announcedDate != null ? this.announcedDate.getTime() : -1);
            dest.writeInt(this.prizeCount);
            dest.writeInt(this.joinCount);
            dest.writeInt(this.status);
            dest.writeString(this.statusCName);
            // writeStringList records a null list, and createStringArrayList returns null for it,
            // so a missing picture list stays null instead of becoming empty.
            dest.writeStringList(this.facadeProductPics);
            // writeTypedList writes each element without its class name, so the reader must supply
            // FacadeLotteryUserDataBean.CREATOR, as the Parcel constructor does.
            dest.writeTypedList(this.facadeLotteryUserData);
        }

        public LotteryBean() {
        }

        /**
         * Reads in the same sequence writeToParcel wrote. A field added or moved on one side only
         * throws every later read out of line, filling later fields with the wrong data.
         */
        protected LotteryBean(Parcel in) {
            this.shareUrl = in.readString();
            this.shareTitle = in.readString();
            this.shareContent = in.readString();
            this.detailUrl = in.readString();
            this.lotteryBasisDesc = in.readString();
            this.notice = in.readString();
            this.lotteryId = in.readInt();
            this.productName = in.readString();
            this.productPrice = in.readDouble();
            this.productPic = in.readString();
            // Each date long goes into a temporary so that -1 can be mapped back to null before it
            // is wrapped in a Date.
            long tmpEffectDate = in.readLong();
            this.effectDate = tmpEffectDate == -1 ? null : new Date(tmpEffectDate);
            long tmpExpireDate = in.readLong();
            this.expireDate = tmpExpireDate == -1 ? null : new Date(tmpExpireDate);
            long tmpAnnouncedDate = in.readLong();
            this.announcedDate = tmpAnnouncedDate == -1 ? null : new Date(tmpAnnouncedDate);
            this.prizeCount = in.readInt();
            this.joinCount = in.readInt();
            this.status = in.readInt();
            this.statusCName = in.readString();
            this.facadeProductPics = in.createStringArrayList();
            this.facadeLotteryUserData = in.createTypedArrayList(FacadeLotteryUserDataBean.CREATOR);
        }

        /**
         * readParcelable in LotteryDetail loads the class named in the parcel and looks up this
         * field, so it must stay public static and named CREATOR.
         */
        public static final Parcelable.Creator<LotteryBean> CREATOR = new Parcelable.Creator<LotteryBean>() {
            @Override
            public LotteryBean createFromParcel(Parcel source) {
                return new LotteryBean(source);
            }

            @Override
            public LotteryBean[] newArray(int size) {
                return new LotteryBean[size];
            }
        };

        /**
         * One participant entry that pairs a lottery number string with a user name, parcelled as
         * those two strings in that order. It has no class name in the parcel, because LotteryBean
         * writes it through writeTypedList.
         */
        public static class FacadeLotteryUserDataBean implements Parcelable {
            private String lotteryNumber;
            private String userName;

            public String getLotteryNumber() {
                return lotteryNumber;
            }

            public void setLotteryNumber(String lotteryNumber) {
                this.lotteryNumber = lotteryNumber;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.lotteryNumber);
                dest.writeString(this.userName);
            }

            public FacadeLotteryUserDataBean() {
            }

            protected FacadeLotteryUserDataBean(Parcel in) {
                this.lotteryNumber = in.readString();
                this.userName = in.readString();
            }

            public static final Parcelable.Creator<FacadeLotteryUserDataBean> CREATOR = new Parcelable.Creator<FacadeLotteryUserDataBean>() {
                @Override
                public FacadeLotteryUserDataBean createFromParcel(Parcel source) {
                    return new FacadeLotteryUserDataBean(source);
                }

                @Override
                public FacadeLotteryUserDataBean[] newArray(int size) {
                    return new FacadeLotteryUserDataBean[size];
                }
            };
        }
    }

    /**
     * The parcel layout is lotteryOrderId and lotteryId as ints, four strings for area and
     * consignee details, canDailyPick as a byte, status as an int, statusCName, the lottery number
     * list, then isShared as a byte.
     */
    public static class OrderBean implements Parcelable {
        private int lotteryOrderId;
        private int lotteryId;
        private String areaTreeName;
        private String consigneeAddress;
        private String consigneeName;
        private String consigneePhone;
        private boolean canDailyPick;
        private int status;
        private String statusCName;
        private ArrayList<String> facedeLotteryNumbers;
        /**
         * Because the field is named isShared, its accessors are isShared() and setShared(), in
         * the JavaBeans boolean style.
         */
        private boolean isShared;

        public int getLotteryOrderId() {
            return lotteryOrderId;
        }

        public void setLotteryOrderId(int lotteryOrderId) {
            this.lotteryOrderId = lotteryOrderId;
        }

        public int getLotteryId() {
            return lotteryId;
        }

        public void setLotteryId(int lotteryId) {
            this.lotteryId = lotteryId;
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

        public void setConsigneePhone(String consigneePhone) {
            this.consigneePhone = consigneePhone;
        }

        public boolean isCanDailyPick() {
            return canDailyPick;
        }

        public void setCanDailyPick(boolean canDailyPick) {
            this.canDailyPick = canDailyPick;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusCName() {
            return statusCName;
        }

        public void setStatusCName(String statusCName) {
            this.statusCName = statusCName;
        }

        /**
         * Returns the held list itself, so edits by the caller change this bean's state.
         */
        public ArrayList<String> getFacedeLotteryNumbers() {
            return facedeLotteryNumbers;
        }

        public void setFacedeLotteryNumbers(ArrayList<String> facedeLotteryNumbers) {
            this.facedeLotteryNumbers = facedeLotteryNumbers;
        }

        public void setShared(boolean shared) {
            isShared = shared;
        }

        public boolean isShared() {
            return isShared;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.lotteryOrderId);
            dest.writeInt(this.lotteryId);
            dest.writeString(this.areaTreeName);
            dest.writeString(this.consigneeAddress);
            dest.writeString(this.consigneeName);
            dest.writeString(this.consigneePhone);
            // Each boolean is stored as one byte, 1 for true and 0 for false, and the reader
            // treats any non-zero byte as true.
            dest.writeByte(this.canDailyPick ? (byte) 1 : (byte) 0);
            dest.writeInt(this.status);
            dest.writeString(this.statusCName);
            dest.writeStringList(this.facedeLotteryNumbers);
            // isShared is written last, after the list, so its byte can only be read once
            // createStringArrayList has consumed the list.
            dest.writeByte(this.isShared ? (byte) 1 : (byte) 0);
        }

        public OrderBean() {
        }

        /**
         * This mirrors writeToParcel; the two byte reads must stay at the positions of
         * canDailyPick and isShared, or each would pick up a byte of a neighbouring field.
         */
        protected OrderBean(Parcel in) {
            this.lotteryOrderId = in.readInt();
            this.lotteryId = in.readInt();
            this.areaTreeName = in.readString();
            this.consigneeAddress = in.readString();
            this.consigneeName = in.readString();
            this.consigneePhone = in.readString();
            this.canDailyPick = in.readByte() != 0;
            this.status = in.readInt();
            this.statusCName = in.readString();
            this.facedeLotteryNumbers = in.createStringArrayList();
            this.isShared = in.readByte() != 0;
        }

        /**
         * The unqualified Creator resolves to Parcelable.Creator, a member type inherited by
         * implementing Parcelable.
         */
        public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
            @Override
            public OrderBean createFromParcel(Parcel source) {
                return new OrderBean(source);
            }

            @Override
            public OrderBean[] newArray(int size) {
                return new OrderBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parcelled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lottery goes first and order second, matching the Parcel constructor, and flags are
        // passed on to each bean's writeToParcel.
        dest.writeParcelable(this.lottery, flags);
        dest.writeParcelable(this.order, flags);
    }

    public LotteryDetail() {
    }

    protected LotteryDetail(Parcel in) {
        // Each read passes the class loader of the expected bean, so the class name stored by
        // writeParcelable can be resolved to that bean's CREATOR.
        this.lottery = in.readParcelable(LotteryBean.class.getClassLoader());
        this.order = in.readParcelable(OrderBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<LotteryDetail> CREATOR = new Parcelable.Creator<LotteryDetail>() {
        @Override
        public LotteryDetail createFromParcel(Parcel source) {
            return new LotteryDetail(source);
        }

        @Override
        public LotteryDetail[] newArray(int size) {
            return new LotteryDetail[size];
        }
    };
}
