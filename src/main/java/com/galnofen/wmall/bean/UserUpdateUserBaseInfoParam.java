/*
 * Holds the editable profile fields of a user: id, nickname, real name, sex and birthday. They are
 * set together in the constructor or one by one through setters, and parcelled for passing between
 * Android components. The birthday is the only nullable value that needs its own encoding in the
 * parcel.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class UserUpdateUserBaseInfoParam implements Parcelable {

    /**
     * userId : 10057
     * nickName : 后台改的
     * sex : 1
     * birthday : 2014-10-10T00:00:00
     */

    private int userId;
    private String nickName;
    private String trueName;
    /**
     * sex is stored as a plain int; no range is checked here.
     */
    private int sex;
    private Date birthday;


    public UserUpdateUserBaseInfoParam(int UserId, String NickName, String TrueName, int Sex, Date Birthday) {
        this.userId = UserId;
        this.nickName = NickName;
        this.trueName = TrueName;
        this.sex = Sex;
        this.birthday = Birthday;
    }


    public int getUserId() {
        return userId;
    }

    public void setUserId(int UserId) {
        this.userId = UserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String NickName) {
        this.nickName = NickName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String TrueName) {
        this.trueName = TrueName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date Birthday) {
        this.birthday = Birthday;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.trueName);
        dest.writeInt(this.sex);
        // A parcel long cannot be null, so a missing birthday is written as -1 and any other
        // birthday as its time in milliseconds. For example, new Date(1000) writes 1000.
        dest.writeLong(this.birthday != null ? this.birthday.getTime() : -1);
    }

    /**
     * Reads userId, nickName, trueName, sex and then birthday, the same order writeToParcel uses.
     */
    protected UserUpdateUserBaseInfoParam(Parcel in) {
        this.userId = in.readInt();
        this.nickName = in.readString();
        this.trueName = in.readString();
        this.sex = in.readInt();
        long tmpBirthday = in.readLong();
        // -1 turns back into null, so a Date whose getTime() is exactly -1 would also come back as
        // null.
        this.birthday = tmpBirthday == -1 ? null : new Date(tmpBirthday);
    }

    public static final Parcelable.Creator<UserUpdateUserBaseInfoParam> CREATOR = new Parcelable.Creator<UserUpdateUserBaseInfoParam>() {
        @Override
        public UserUpdateUserBaseInfoParam createFromParcel(Parcel source) {
            return new UserUpdateUserBaseInfoParam(source);
        }

        @Override
        public UserUpdateUserBaseInfoParam[] newArray(int size) {
            return new UserUpdateUserBaseInfoParam[size];
        }
    };
}
