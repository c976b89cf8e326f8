// Stand-in for Realm Java's io.realm.Realm (Realm's native library cannot load on the JVM): an
// in-memory object store. Each app that Realm.init is given has its own store, kept as long as
// the app is, so a new app starts empty the way a newly installed app's Realm does.
package io.realm;

import android.content.Context;
import java.io.Closeable;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class Realm implements Closeable {

    private static final Map<Context, RealmStore> STORES = new WeakHashMap<>();
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized Context applicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    RealmStore store() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        synchronized (Realm.class) {
            return STORES.computeIfAbsent(configuration.context, c -> new RealmStore());
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        store();
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        RealmStore store = store();
        synchronized (store) {
            store.transaction(() -> transaction.execute(this));
        }
    }

    /** Copies the object and the objects it links to in; a stored row with the same primary key is updated. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        RealmStore store = store();
        synchronized (store) {
            store.checkInTransaction();
            return (E) store.copyIn(object, new IdentityHashMap<>());
        }
    }

    /** An unmanaged copy of a managed object, with the objects it links to copied too. */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        if (realmObject.realmStore == null) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        RealmStore store = store();
        synchronized (store) {
            return store.copyOut(realmObject, new IdentityHashMap<>());
        }
    }

    /** Deletes every row of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        RealmStore store = store();
        synchronized (store) {
            store.checkInTransaction();
            store.deleteAll(clazz);
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
