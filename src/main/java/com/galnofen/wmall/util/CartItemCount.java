package com.galnofen.wmall.util;

import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.CartItem;
import com.galnofen.wmall.bean.CartQueryParam;
import com.galnofen.wmall.bean.CartQueryResult;
import com.galnofen.wmall.bean.ServerRequest;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The number of pieces in the cart, for the cart badge.
 */
public class CartItemCount {
    private static final Subject<Integer, Integer> sCount = new SerializedSubject<>(PublishSubject.create());

    /**
     * The count as the server has it now (0 when nobody is logged in), then every count set
     * later; a repeated count is not emitted again. Emitted on the main thread, for the badges.
     */
    public static Observable<Integer> get() {
        int userId = UserInfoManager.getUserId();
        Observable<Integer> current = userId == -1 ? Observable.just(0)
                : ApiFactory.getBuyCartApi().query(ServerRequest.create(new CartQueryParam(userId)))
                .subscribeOn(Schedulers.io())
                .flatMap(ApiUtil::unpack)
                .map(CartItemCount::count);
        return Observable.merge(current, sCount).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());
    }

    public static void set(int count) {
        sCount.onNext(count);
    }

    private static int count(ArrayList<CartQueryResult> results) {
        int n = 0;
        if (results != null) {
            for (CartQueryResult result : results) {
                for (CartItem item : result.getProducts()) {
                    n += item.getNum();
                }
            }
        }
        return n;
    }
}
