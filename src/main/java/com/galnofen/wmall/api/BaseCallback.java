package com.galnofen.wmall.api;

import android.content.Context;

import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.exception.ServerException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The Call form of ApiUtil.unpack: onSuccess gets the payload (which may be null), anything else
 * ends in onError.
 */
public abstract class BaseCallback<T> implements Callback<ServerResponse<T>> {
    private final Context mContext;
    private Throwable mError;

    public BaseCallback(Context context) {
        mContext = context;
    }

    public abstract void onSuccess(T result);

    /**
     * Shows the failure to the user; an override calls super.onError() first.
     */
    public void onError() {
        ApiUtil.showError(mContext, mError);
    }

    @Override
    public void onResponse(Call<ServerResponse<T>> call, Response<ServerResponse<T>> response) {
        ServerResponse<T> body = response.body();
        if (body == null) {
            fail(new HttpException(response));
        } else if (body.isSuccess()) {
            onSuccess(body.getData());
        } else {
            fail(new ServerException(body.getStatus(), body.getMessage()));
        }
    }

    @Override
    public void onFailure(Call<ServerResponse<T>> call, Throwable t) {
        fail(t);
    }

    private void fail(Throwable error) {
        mError = error;
        onError();
    }
}
