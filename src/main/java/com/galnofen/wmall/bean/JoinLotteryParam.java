/*
 * Holds what joining one lottery needs: the lottery and user ids plus the consignee's area, street
 * address, name and phone, all fixed by the only constructor.
 */
package com.galnofen.wmall.bean;

/**
 * The address the prize is sent to if it is won.
 */
public class JoinLotteryParam {
    private int lotteryId;
    private int userId;
    private String areaTreeName;
    private String consigneeAddress;
    private String consigneeName;
    private String consigneePhone;

    public JoinLotteryParam(int lotteryId, int userId, String areaTreeName, String consigneeAddress, String consigneeName, String consigneePhone) {
        this.lotteryId = lotteryId;
        this.userId = userId;
        this.areaTreeName = areaTreeName;
        this.consigneeAddress = consigneeAddress;
        this.consigneeName = consigneeName;
        this.consigneePhone = consigneePhone;
    }
}
