package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realm database: an in-memory store, one per configuration name, holding the
 * stored objects per class; it lives as long as the process and is shared by every instance of
 * that configuration. Fields are read by reflection under the bean's field names. No native code;
 * not the real library.
 */
public class Realm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * The first call sets a default configuration ("default.realm"); later calls change nothing.
     */
    public static synchronized void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = STORES.get(defaultConfiguration.getName());
        if (store == null) {
            store = new Store();
            STORES.put(defaultConfiguration.getName(), store);
        }
        return new Realm(store);
    }

    /**
     * Keeps a copy of the stored lists, which cancelTransaction puts back.
     */
    public void beginTransaction() {
        // Realm throws when a transaction is already open; here a second call replaces the saved
        // copy.
        Map<Class<?>, List<Object>> saved = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> entry : store.tables.entrySet()) {
            saved.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        store.saved = saved;
    }

    public void commitTransaction() {
        checkInTransaction();
        store.saved = null;
    }

    public void cancelTransaction() {
        checkInTransaction();
        for (Map.Entry<Class<?>, List<Object>> entry : store.tables.entrySet()) {
            entry.getValue().clear();
            List<Object> before = store.saved.get(entry.getKey());
            if (before != null) {
                entry.getValue().addAll(before);
            }
        }
        store.saved = null;
    }

    /**
     * Stores the object itself and answers it.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        // Realm answers a managed copy instead; here later changes to this object reach the store
        // at once.
        table(object.getClass()).add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Later calls still work, unlike Realm, where a closed instance throws.
     */
    public void close() {
        // Nothing to release: the store stays for later instances.
    }

    List<Object> table(Class<?> clazz) {
        List<Object> table = store.tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            store.tables.put(clazz, table);
        }
        return table;
    }

    void checkInTransaction() {
        if (store.saved == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * The value of the named field, looked up on the object's class and its superclasses.
     */
    static Object fieldValue(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }

    private static class Store {
        final Map<Class<?>, List<Object>> tables = new HashMap<>();
        // The lists as they were at beginTransaction; null outside a transaction.
        Map<Class<?>, List<Object>> saved;
    }
}
