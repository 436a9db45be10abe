package com.galnofen.wmall.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit service per interface, on that interface's BASE_URL. The system property
 * "wmall.api" (e.g. "http://127.0.0.1:8765/"), when set, replaces the scheme, host and port of
 * every BASE_URL; the paths stay.
 */
public class ApiFactory {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Dates travel as epoch milliseconds. A Void payload is null, whatever the reply holds.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(value.getTime());
                    }
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return new Date(in.nextLong());
                }
            })
            .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                @Override
                public void write(JsonWriter out, Void value) throws IOException {
                    out.nullValue();
                }

                @Override
                public Void read(JsonReader in) throws IOException {
                    in.skipValue();
                    return null;
                }
            })
            .create();

    public static UserApi getUserApi() {
        return create(UserApi.class, UserApi.BASE_URL);
    }

    public static ProductApi getProductApi() {
        return create(ProductApi.class, ProductApi.BASE_URL);
    }

    public static ProductCollectionApi getProductCollectionApi() {
        return create(ProductCollectionApi.class, ProductCollectionApi.BASE_URL);
    }

    public static UserDeliverAddressApi getUserDeliverAddressApi() {
        return create(UserDeliverAddressApi.class, UserDeliverAddressApi.BASE_URL);
    }

    public static UserOrderApi getUserOrderApi() {
        return create(UserOrderApi.class, UserOrderApi.BASE_URL);
    }

    public static UploadApi getUploadApi() {
        return create(UploadApi.class, UploadApi.BASE_URL);
    }

    public static AdApi getAdApi() {
        return create(AdApi.class, AdApi.BASE_URL);
    }

    public static AfterSaleApi getAfterSaleApi() {
        return create(AfterSaleApi.class, AfterSaleApi.BASE_URL);
    }

    public static BuyCartApi getBuyCartApi() {
        return create(BuyCartApi.class, BuyCartApi.BASE_URL);
    }

    public static CaptchaApi getCaptchaApi() {
        return create(CaptchaApi.class, CaptchaApi.BASE_URL);
    }

    public static LotteryApi getLotteryApi() {
        return create(LotteryApi.class, LotteryApi.BASE_URL);
    }

    public static OtherApi getOtherApi() {
        return create(OtherApi.class, OtherApi.BASE_URL);
    }

    private static <T> T create(Class<T> api, String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl);
        String server = System.getProperty("wmall.api");
        if (server != null) {
            HttpUrl serverUrl = HttpUrl.get(server);
            url = url.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build();
        }
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(CLIENT)
                // Call callbacks touch views: deliver them on the main thread, as Retrofit does on a phone.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build()
                .create(api);
    }
}
