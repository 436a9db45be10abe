/*
 * Represents one log entry of an after-sale record, with its sender, title, remark, type, time and
 * picture strings. Entries can be sorted by time and carried through a Parcel. Sorting relies on
 * compareTo reading addDate. In the Parcel form, addDate is stored as epoch milliseconds and the
 * pictures as a string list.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class AfterSaleLog implements Parcelable, Comparable<AfterSaleLog> {
    /**
     * 消息ID
     */
    private long afterSaleLogId;

    /**
     * 售后编号
     */

    private long afterSaleId;

    /**
     * 留言或备注
     */

    private String remark;

    /**
     * 标题，消息标题
     */

    private String title;

    /**
     * 日志类型
     */

    private int logType;

    /**
     * 发送者名称
     */

    private String sendName;

    /**
     * 发布时间
     */

    private Date addDate;

    /**
     * 消息图片
     */

    private ArrayList<String> pics;

    public long getAfterSaleLogId() {
        return afterSaleLogId;
    }

    public void setAfterSaleLogId(long afterSaleLogId) {
        this.afterSaleLogId = afterSaleLogId;
    }

    public long getAfterSaleId() {
        return afterSaleId;
    }

    public void setAfterSaleId(long afterSaleId) {
        this.afterSaleId = afterSaleId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    // 按发布时间倒序，较新的排在前面
    @Override
    public int compareTo(AfterSaleLog another) {
        // Equal times return 0. For example, comparing a log added at 10:00 with one added at
        // 11:00 gives 1, because the first is before the second, so the 10:00 entry sorts after
        // the 11:00 one. If either addDate is null, the Date call throws a NullPointerException,
        // so every entry needs a date before sorting.
        return getAddDate().before(another.getAddDate()) ? 1 : getAddDate().after(another.getAddDate()) ? -1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.afterSaleLogId);
        dest.writeLong(this.afterSaleId);
        dest.writeString(this.remark);
        dest.writeString(this.title);
        dest.writeInt(this.logType);
        dest.writeString(this.sendName);
        // A null date is written as -1 instead of a time, and the Parcel constructor maps -1 back
        // to null.
        dest.writeLong(this.addDate != null ? this.addDate.getTime() : -1);
        // writeStringList accepts a null list, and createStringArrayList returns null for it on
        // read.
        dest.writeStringList(this.pics);
    }

    public AfterSaleLog() {
    }

    protected AfterSaleLog(Parcel in) {
        this.afterSaleLogId = in.readLong();
        this.afterSaleId = in.readLong();
        this.remark = in.readString();
        this.title = in.readString();
        this.logType = in.readInt();
        this.sendName = in.readString();
        long tmpAddDate = in.readLong();
        this.addDate = tmpAddDate == -1 ? null : new Date(tmpAddDate);
        this.pics = in.createStringArrayList();
    }

    /**
     * Android finds this CREATOR by name to rebuild AfterSaleLog objects from a Parcel. The
     * constructor it calls must read fields in exactly the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<AfterSaleLog> CREATOR = new Parcelable.Creator<AfterSaleLog>() {
        @Override
        public AfterSaleLog createFromParcel(Parcel source) {
            return new AfterSaleLog(source);
        }

        @Override
        public AfterSaleLog[] newArray(int size) {
            return new AfterSaleLog[size];
        }
    };
}
