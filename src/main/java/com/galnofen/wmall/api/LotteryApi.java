/*
 * Declares the lottery endpoints as Retrofit POSTs, each emitting one ServerResponse. queryLottery
 * and queryJoinedLottery are paged lists. Detail, joining, the daily pick and the share credit
 * take single-request payloads, and those answering Void report only success or failure.
 */
package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.GetLotteryForUserParam;
import com.galnofen.wmall.bean.JoinLotteryParam;
import com.galnofen.wmall.bean.LotteryDailyPickParam;
import com.galnofen.wmall.bean.LotteryDetail;
import com.galnofen.wmall.bean.LotteryResult;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.UserIdParam;
import com.galnofen.wmall.bean.UserLotteryResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The "0元抽奖" lotteries. LotteryDailyPick and ShareSuccess each give the user's order one more
 * lottery number.
 */
public interface LotteryApi {

    /**
     * Relative paths resolve under "Lottery/" because of the trailing slash.
     */
    String BASE_URL = "https://api.storefront.example/api/Lottery/";

    /**
     * Answers the detail of one lottery for the user named in the parameter.
     */
    @POST("GetLotteryForUser")
    Observable<ServerResponse<LotteryDetail>> getLotteryForUser(@Body ServerRequest<GetLotteryForUserParam> param);

    /**
     * Void reply: a failure arrives through the ServerResponse status and message.
     */
    @POST("JoinLottery")
    Observable<ServerResponse<Void>> joinLottery(@Body ServerRequest<JoinLotteryParam> param);

    /**
     * Takes the same payload type as shareSuccess; the path alone tells the server which action it
     * is.
     */
    @POST("LotteryDailyPick")
    Observable<ServerResponse<Void>> lotteryDailyPick(@Body ServerRequest<LotteryDailyPickParam> param);

    @POST("ShareSuccess")
    Observable<ServerResponse<Void>> shareSuccess(@Body ServerRequest<LotteryDailyPickParam> param);

    /**
     * Paged, with no payload.
     */
    @POST("QueryLottery")
    Observable<ServerResponse<List<LotteryResult>>> queryLottery(@Body ServerRequestWithPaging<Void> param);

    /**
     * A paged list of the lotteries the given user has joined. It answers an ArrayList, where
     * queryLottery answers a List.
     */
    @POST("QueryJoinedLottery")
    Observable<ServerResponse<ArrayList<UserLotteryResult>>> queryJoinedLottery(@Body ServerRequestWithPaging<UserIdParam> param);
}
