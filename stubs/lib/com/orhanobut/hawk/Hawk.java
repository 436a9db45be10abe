// Stand-in for com.orhanobut.hawk.Hawk (Hawk 1.x API); see README. Values live in SQLite (Storage)
// as Gson JSON with their type, so they survive restarts and lists come back with typed elements.
package com.orhanobut.hawk;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

public final class Hawk {

    static Storage storage;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    public static <T> boolean put(String key, T value) {
        return chain(1).put(key, value).commit();
    }

    public static <T> T get(String key) {
        return storage.get(key);
    }

    public static <T> T get(String key, T defaultValue) {
        T value = storage.get(key);
        return value != null ? value : defaultValue;
    }

    public static boolean remove(String... keys) {
        return storage.remove(keys);
    }

    /** Reads the value when subscribed to; emits null when the key is absent. */
    public static <T> Observable<T> getObservable(String key) {
        return Observable.fromCallable(() -> Hawk.<T>get(key));
    }

    public static <T> Observable<T> getObservable(String key, T defaultValue) {
        return Observable.fromCallable(() -> get(key, defaultValue));
    }

    public static Chain chain(int capacity) {
        return new Chain(capacity);
    }

    /** Puts collected and written together in one transaction by commit(). */
    public static final class Chain {
        private final Map<String, Object> entries;

        Chain(int capacity) {
            entries = new LinkedHashMap<>(capacity);
        }

        public <T> Chain put(String key, T value) {
            entries.put(key, value);
            return this;
        }

        public boolean commit() {
            return storage.putAll(entries);
        }
    }
}
