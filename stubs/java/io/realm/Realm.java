// Stand-in for Realm's io.realm.Realm (its native library cannot load on a host JVM): objects are
// kept in memory, per configuration name, keyed by their @PrimaryKey field, for the life of the
// process. Queries hand back the stored objects themselves, so setters change the stored record.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {

    private static final Map<String, Map<Class<?>, Map<Object, RealmModel>>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, Map<Object, RealmModel>> store;
    private boolean closed;

    private Realm(Map<Class<?>, Map<Object, RealmModel>> store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) or setDefaultConfiguration first");
        }
        Map<Class<?>, Map<Object, RealmModel>> store = stores.get(defaultConfiguration.getRealmFileName());
        if (store == null) {
            store = new HashMap<>();
            stores.put(defaultConfiguration.getRealmFileName(), store);
        }
        return new Realm(store);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void insert(RealmModel object) {
        insertOrUpdate(object);
    }

    /**
     * Stores the object under its primary key, replacing a stored one with the same key. A class
     * without a primary key keeps every object inserted.
     */
    public void insertOrUpdate(RealmModel object) {
        Object key = object;
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    key = fieldValue(object, field.getName());
                }
            }
        }
        synchronized (store) {
            table(object.getClass()).put(key, object);
        }
    }

    /**
     * An unmanaged copy of a stored object: a new instance with the same field values.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        try {
            E copy = (E) realmObject.getClass().getDeclaredConstructor().newInstance();
            for (Class<?> c = realmObject.getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, field.get(realmObject));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    Map<Object, RealmModel> table(Class<?> clazz) {
        Map<Object, RealmModel> table = store.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            store.put(clazz, table);
        }
        return table;
    }

    Object lock() {
        return store;
    }

    static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name);
    }
}
