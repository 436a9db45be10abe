/*
 * Holds a version-update result: version number and name, notes, download link and whether the
 * update is forced. It exposes these read-only through getters. There are no setters, and within
 * this class only the Parcel constructor assigns the fields. That constructor must read the seven
 * values in the order writeToParcel writes them.
 */
package com.galnofen.wmall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本更新结果
 */

public class UpdateResult implements Parcelable {
    private int terminalSource; //来源 1: android 2: ios
    private int versionNum; //版本号
    private String version; //版本
    private String upgradeContent; //说明
    private String downloadUrl; //下载地址
    private boolean isForceUpdate; //是否强制更新 true: 强制更新 false: 不强制更新
    private String terminalSourceCName; //来源

    public int getTerminalSource() {
        return terminalSource;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public String getVersion() {
        return version;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public String getTerminalSourceCName() {
        return terminalSourceCName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.terminalSource);
        dest.writeInt(this.versionNum);
        dest.writeString(this.version);
        dest.writeString(this.upgradeContent);
        dest.writeString(this.downloadUrl);
        // The flag travels as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isForceUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.terminalSourceCName);
    }

    public UpdateResult() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; moving one line on either side misaligns all
     * the fields after it.
     */
    protected UpdateResult(Parcel in) {
        this.terminalSource = in.readInt();
        this.versionNum = in.readInt();
        this.version = in.readString();
        this.upgradeContent = in.readString();
        this.downloadUrl = in.readString();
        // Any non-zero byte reads back as true, so the 1 written for a forced update restores
        // isForceUpdate as true.
        this.isForceUpdate = in.readByte() != 0;
        this.terminalSourceCName = in.readString();
    }

    public static final Parcelable.Creator<UpdateResult> CREATOR = new Parcelable.Creator<UpdateResult>() {
        @Override
        public UpdateResult createFromParcel(Parcel source) {
            return new UpdateResult(source);
        }

        @Override
        public UpdateResult[] newArray(int size) {
            return new UpdateResult[size];
        }
    };
}
