/*
 * Holds one product's detail record and passes it between Android components as a Parcelable.
 * writeToParcel flattens every field, including the nested attribute, SKU and colour lists, in a
 * fixed order. The Parcel constructor reads them back in exactly that order, and CREATOR is the
 * entry point the framework calls. Nested types are written through their own writeToParcel and
 * rebuilt through their CREATOR, so each nested class must also keep its own write and read orders
 * matched. Apart from that, the class is plain getters and setters over private fields, with no
 * checks.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class ProductDetail implements Parcelable {
    /**
     * Sent as a single byte, first in the parcel: 1 for true and 0 for false.
     */
    private boolean canShare;

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    /**
     * 销量
     */
    private int saleCount;

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    /**
     * payNum is declared further down, after its accessors. Where it is declared has no effect on
     * parcel order, which only writeToParcel sets.
     */
    public int getPayNum() {
        return payNum;
    }

    public void setPayNum(int payNum) {
        this.payNum = payNum;
    }


    /**
     * sku购买数量
     */
    private int payNum;

    /*
        商品类型
    */
    private int productType;
    /**
     * 商品申请表ID
     */
    private int productApplyId;
    /**
     * 门店ID
     */
    private int storeId;
    /**
     * 门店名称
     */
    private String storeName;
    /**
     * 品牌活动ID
     */
    private Integer brandEventId;
    /**
     * 商品ID
     */
    private int productId;
    /**
     * 品牌ID
     */
    private Integer brandId;
    /**
     * 品牌名称
     */
    private String brandName;
    /**
     * 该商品分类id
     */
    private int productCategoryId;
    /**
     * 第二级分类id
     */
    private int productCategoryIdII;
    /**
     * 商品二级分类名称
     */
    private String productCategoryName;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 描述
     */
    private String description;
    /**
     * 原价
     */
    private double originalPrice;
    /**
     * 售价
     */
    private double price;
    /**
     * 总库存
     */
    private int productNum;
    /**
     * 图路径
     */
    private String productPic;
    /**
     * 客服分配ID
     */
    private int storeContactId;
    /**
     * 物流分配ID
     */
    private int storeLogisticsId;
    /**
     * 售后分配ID
     */
    private int storeAfterSaleId;
    /**
     * 状态
     */
    private int status;
    /**
     * 状态名称
     */
    private String statusName;
    /**
     * 活动开始时间
     */
    private Date sDate;
    /**
     * 活动结束时间
     */
    private Date eDate;
    /**
     * 上架时间
     */
    private Date addDate;
    /**
     * 是否为SKU
     */
    private boolean isSKU;

    /**
     * 编号
     */
    private String artNo;
    /**
     * 备注
     */
    private String remark;
    /**
     * 扩展图路径集合
     */
    private ArrayList<String> extendPics1List;
    /**
     * 属性列表
     */
    private ArrayList<AttributeListBean> attributeList;
    /**
     * 商品图集合
     */
    private ArrayList<String> productPicsList;
    /**
     * skuList
     */
    private ArrayList<ProductSku> skuList;
    /**
     * 颜色SKU集合
     */
    private ArrayList<ProductColorSKU> colorSKUList;
    /**
     * 尺码SKU集合
     */
    private ArrayList<String> sizeSKUList;

    /**
     * 剩余时间
     */
    private long countDown;

    /**
     * countDown has only a getter. Within this class the value is set only by the Parcel
     * constructor, as the last long it reads.
     */
    public long getCountDown() {
        return countDown;
    }

    /**
     * A name and value pair for one product attribute, parcelled as two strings, name first. A
     * null survives in either slot because writeString and readString carry null.
     */
    public static class AttributeListBean implements Parcelable {
        /**
         * 商品属性名
         */
        private String attrName;
        /**
         * 商品属性值
         */
        private String attrValue;

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        /**
         * Returns 0 because none of the parcelled fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.attrName);
            dest.writeString(this.attrValue);
        }

        public AttributeListBean() {
        }

        /**
         * Must read in the same order writeToParcel wrote. Both fields are strings, so swapping
         * the two reads would silently exchange name and value.
         */
        protected AttributeListBean(Parcel in) {
            this.attrName = in.readString();
            this.attrValue = in.readString();
        }

        /**
         * Used when ProductDetail passes this CREATOR to createTypedArrayList to rebuild its
         * attributeList.
         */
        public static final Parcelable.Creator<AttributeListBean> CREATOR = new Parcelable.Creator<AttributeListBean>() {
            @Override
            public AttributeListBean createFromParcel(Parcel source) {
                return new AttributeListBean(source);
            }

            @Override
            public AttributeListBean[] newArray(int size) {
                return new AttributeListBean[size];
            }
        };

    }


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is a contract with the Parcel constructor below. Adding, removing or
     * moving one write without the matching read shifts every later field. For example, if a new
     * writeInt were placed before saleCount with no matching read, saleCount would receive the new
     * value and payNum would receive the old saleCount.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, and the read side treats any nonzero byte as true.
        dest.writeByte(this.canShare ? (byte) 1 : (byte) 0);
        dest.writeInt(this.saleCount);
        dest.writeInt(this.payNum);
        dest.writeInt(this.productType);
        dest.writeInt(this.productApplyId);
        dest.writeInt(this.storeId);
        dest.writeString(this.storeName);
        // The nullable Integer fields use writeValue instead of writeInt because writeValue writes
        // a type tag first, so a null is read back as null. writeInt would need unboxing and would
        // throw on null.
        dest.writeValue(this.brandEventId);
        dest.writeInt(this.productId);
        dest.writeValue(this.brandId);
        dest.writeString(this.brandName);
        dest.writeInt(this.productCategoryId);
        dest.writeInt(this.productCategoryIdII);
        dest.writeString(this.productCategoryName);
        dest.writeString(this.productName);
        dest.writeString(this.description);
        // Prices travel as raw doubles, so the read side gets the identical value back with no
        // rounding.
        dest.writeDouble(this.originalPrice);
        dest.writeDouble(this.price);
        dest.writeInt(this.productNum);
        dest.writeString(this.productPic);
        dest.writeInt(this.storeContactId);
        dest.writeInt(this.storeLogisticsId);
        dest.writeInt(this.storeAfterSaleId);
        dest.writeInt(this.status);
        dest.writeString(this.statusName);
        // Dates travel as epoch milliseconds, with -1 standing for null. A Date whose getTime() is
        // exactly -1 would therefore also come back as null.
        dest.writeLong(this.sDate != null ? this.sDate.getTime() : -1);
        dest.writeLong(this.eDate != null ? this.eDate.getTime() : -1);
        dest.writeLong(this.addDate != null ? this.addDate.getTime() : -1);
        dest.writeByte(this.isSKU ? (byte) 1 : (byte) 0);
        dest.writeString(this.artNo);
        dest.writeString(this.remark);
        // writeStringList and writeTypedList accept a null list and mark it, so
        // createStringArrayList and createTypedArrayList on the read side return null instead of
        // an empty list. An empty list comes back empty.
        dest.writeStringList(this.extendPics1List);
        // Each element is written with its own writeToParcel. The read side rebuilds these slots
        // with AttributeListBean.CREATOR, ProductSku.CREATOR and ProductColorSKU.CREATOR.
        dest.writeTypedList(this.attributeList);
        dest.writeStringList(this.productPicsList);
        dest.writeTypedList(this.skuList);
        dest.writeTypedList(this.colorSKUList);
        dest.writeStringList(this.sizeSKUList);
        // countDown is written last and read last, and both sides must keep it in that final
        // position.
        dest.writeLong(this.countDown);
    }

    /**
     * Leaves every field at its Java default: 0, false, or null for strings, dates, lists and the
     * Integer ids.
     */
    public ProductDetail() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Within this class it is called
     * only through CREATOR.createFromParcel.
     */
    protected ProductDetail(Parcel in) {
        this.canShare = in.readByte() != 0;
        this.saleCount = in.readInt();
        this.payNum = in.readInt();
        this.productType = in.readInt();
        this.productApplyId = in.readInt();
        this.storeId = in.readInt();
        this.storeName = in.readString();
        // readValue returns an Object, hence the cast to Integer. It returns null where writeValue
        // wrote null, so brandEventId and brandId can come back null.
        this.brandEventId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productId = in.readInt();
        this.brandId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.brandName = in.readString();
        this.productCategoryId = in.readInt();
        this.productCategoryIdII = in.readInt();
        this.productCategoryName = in.readString();
        this.productName = in.readString();
        this.description = in.readString();
        this.originalPrice = in.readDouble();
        this.price = in.readDouble();
        this.productNum = in.readInt();
        this.productPic = in.readString();
        this.storeContactId = in.readInt();
        this.storeLogisticsId = in.readInt();
        this.storeAfterSaleId = in.readInt();
        this.status = in.readInt();
        this.statusName = in.readString();
        long tmpSDate = in.readLong();
        // Maps the -1 sentinel back to null and otherwise wraps the millisecond value in a new
        // Date.
        this.sDate = tmpSDate == -1 ? null : new Date(tmpSDate);
        long tmpEDate = in.readLong();
        this.eDate = tmpEDate == -1 ? null : new Date(tmpEDate);
        long tmpAddDate = in.readLong();
        this.addDate = tmpAddDate == -1 ? null : new Date(tmpAddDate);
        this.isSKU = in.readByte() != 0;
        this.artNo = in.readString();
        this.remark = in.readString();
        // These reads return null when the writer had a null list, so callers of the list getters
        // must handle null.
        this.extendPics1List = in.createStringArrayList();
        this.attributeList = in.createTypedArrayList(AttributeListBean.CREATOR);
        this.productPicsList = in.createStringArrayList();
        this.skuList = in.createTypedArrayList(ProductSku.CREATOR);
        this.colorSKUList = in.createTypedArrayList(ProductColorSKU.CREATOR);
        this.sizeSKUList = in.createStringArrayList();
        this.countDown = in.readLong();
    }

    /**
     * Entry point the framework uses to rebuild a ProductDetail from a Parcel, for example when
     * one is passed as an Intent extra.
     */
    public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {
        @Override
        public ProductDetail createFromParcel(Parcel source) {
            return new ProductDetail(source);
        }

        @Override
        public ProductDetail[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // requires.
            return new ProductDetail[size];
        }
    };

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getProductApplyId() {
        return productApplyId;
    }

    public void setProductApplyId(int productApplyId) {
        this.productApplyId = productApplyId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Returns null when no brand event id was set or parcelled. Unboxing that result into an int
     * would throw a NullPointerException.
     */
    public Integer getBrandEventId() {
        return brandEventId;
    }

    public void setBrandEventId(Integer brandEventId) {
        this.brandEventId = brandEventId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(int productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public int getProductCategoryIdII() {
        return productCategoryIdII;
    }

    public void setProductCategoryIdII(int productCategoryIdII) {
        this.productCategoryIdII = productCategoryIdII;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public int getStoreContactId() {
        return storeContactId;
    }

    public void setStoreContactId(int storeContactId) {
        this.storeContactId = storeContactId;
    }

    public int getStoreLogisticsId() {
        return storeLogisticsId;
    }

    public void setStoreLogisticsId(int storeLogisticsId) {
        this.storeLogisticsId = storeLogisticsId;
    }

    public int getStoreAfterSaleId() {
        return storeAfterSaleId;
    }

    public void setStoreAfterSaleId(int storeAfterSaleId) {
        this.storeAfterSaleId = storeAfterSaleId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Returns the stored Date object itself, so changing it through the result changes this
     * record.
     */
    public Date getsDate() {
        return sDate;
    }

    public void setsDate(Date sDate) {
        this.sDate = sDate;
    }

    public Date geteDate() {
        return eDate;
    }

    public void seteDate(Date eDate) {
        this.eDate = eDate;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public boolean isSKU() {
        return isSKU;
    }

    public void setSKU(boolean SKU) {
        isSKU = SKU;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result are seen by
     * this object and by any later writeToParcel.
     */
    public ArrayList<String> getExtendPics1List() {
        return extendPics1List;
    }

    public void setExtendPics1List(ArrayList<String> extendPics1List) {
        this.extendPics1List = extendPics1List;
    }

    public ArrayList<AttributeListBean> getAttributeList() {
        return attributeList;
    }

    public void setAttributeList(ArrayList<AttributeListBean> attributeList) {
        this.attributeList = attributeList;
    }

    public ArrayList<String> getProductPicsList() {
        return productPicsList;
    }

    public void setProductPicsList(ArrayList<String> productPicsList) {
        this.productPicsList = productPicsList;
    }

    public ArrayList<ProductSku> getSkuList() {
        return skuList;
    }

    public void setSkuList(ArrayList<ProductSku> skuList) {
        this.skuList = skuList;
    }

    public ArrayList<ProductColorSKU> getColorSKUList() {
        return colorSKUList;
    }

    public void setColorSKUList(ArrayList<ProductColorSKU> colorSKUList) {
        this.colorSKUList = colorSKUList;
    }

    public ArrayList<String> getSizeSKUList() {
        return sizeSKUList;
    }

    public void setSizeSKUList(ArrayList<String> sizeSKUList) {
        this.sizeSKUList = sizeSKUList;
    }
}
