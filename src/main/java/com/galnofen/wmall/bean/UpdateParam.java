/*
 * Request body holding the current version number, with terminalSource preset to 1 for every
 * instance.
 */
package com.galnofen.wmall.bean;

//{"versionNum":1}
public class UpdateParam {
    public UpdateParam(Integer versionNum) {
        this.versionNum = versionNum;
    }

    private Integer versionNum;      //当前版本号
    private Integer terminalSource = 1; //来源 1: android 2: ios
}
