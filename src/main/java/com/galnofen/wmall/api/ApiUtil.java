package com.galnofen.wmall.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.exception.ServerException;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.L;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Turns replies into their payload and shows failures to the user.
 */
public class ApiUtil {

    /**
     * Runs the call on an io thread and delivers the payload on the main thread; a failure
     * reply arrives as a ServerException.
     */
    public static <T> Observable.Transformer<ServerResponse<T>, T> genTransformer() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ApiUtil::unpack);
    }

    /**
     * As genTransformer(), for a page of a list: the reply's page decides whether the list may
     * load more, and the list's refresh or load-more ends with the call.
     */
    public static <T> Observable.Transformer<ServerResponse<T>, T> genTransformer(XRecyclerView recyclerView) {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    if (response.isSuccess() && response.getPage() != null) {
                        recyclerView.setLoadingMoreEnabled(response.getPage().getPageCount() > response.getPage().getPageNo());
                    }
                })
                .flatMap(ApiUtil::unpack)
                .doOnTerminate(recyclerView::refreshComplete);
    }

    /**
     * The payload of a success, which may be null, or a ServerException with the server's
     * status and message.
     */
    public static <T> Observable<T> unpack(ServerResponse<T> response) {
        if (response.isSuccess()) {
            return Observable.just(response.getData());
        }
        return Observable.error(new ServerException(response.getStatus(), response.getMessage()));
    }

    /**
     * Shows the failure as a Toast: the server's message, or a network notice for anything else.
     */
    public static void doOnError(Throwable throwable) {
        showError(CommonUtils.getContext(), throwable);
    }

    static void showError(Context context, Throwable throwable) {
        L.w(throwable);
        String message = throwable instanceof ServerException ? throwable.getMessage() : "网络异常，请稍后重试";
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
