// Stand-in for io.realm.RealmConfiguration (the Builder(Context) API); see README.
package io.realm;

import android.content.Context;

public class RealmConfiguration {

    final Context context;

    RealmConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only the context is kept; no name, schema version or other setting exists here.
         */
        public RealmConfiguration build() {
            return new RealmConfiguration(context);
        }
    }
}
