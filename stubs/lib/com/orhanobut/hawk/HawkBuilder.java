// Stand-in for com.orhanobut.hawk.HawkBuilder (Hawk 1.x API); see README.
// The encryption method and log level are accepted but not applied: values are stored as plain JSON.
package com.orhanobut.hawk;

import android.content.Context;

public class HawkBuilder {

    public enum EncryptionMethod {
        MEDIUM
    }

    private final Context context;
    private Storage storage;

    HawkBuilder(Context context) {
        this.context = context;
    }

    public static Storage newSqliteStorage(Context context) {
        return new Storage(context);
    }

    public HawkBuilder setEncryptionMethod(EncryptionMethod method) {
        return this;
    }

    public HawkBuilder setLogLevel(LogLevel logLevel) {
        return this;
    }

    public HawkBuilder setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    public void build() {
        if (Hawk.storage != null) {
            Hawk.storage.close();
        }
        Hawk.storage = storage != null ? storage : newSqliteStorage(context);
    }
}
