// Stand-in for Realm Java's io.realm.RealmConfiguration (Realm's native library cannot load on the
// JVM): names the app whose in-memory Realm it opens.
package io.realm;

import android.content.Context;

public class RealmConfiguration {

    final Context context;

    private RealmConfiguration(Context context) {
        this.context = context;
    }

    public static class Builder {

        private final Context context;

        public Builder() {
            context = Realm.applicationContext();
            if (context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(context);
        }
    }
}
