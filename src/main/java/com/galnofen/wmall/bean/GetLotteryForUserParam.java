package com.galnofen.wmall.bean;

/**
 * userId is null for a visitor who is not logged in.
 */
public class GetLotteryForUserParam {
    private Integer userId;
    private int lotteryId;

    public GetLotteryForUserParam(int lotteryId) {
        this.lotteryId = lotteryId;
    }

    public GetLotteryForUserParam(int userId, int lotteryId) {
        this.userId = userId;
        this.lotteryId = lotteryId;
    }
}
