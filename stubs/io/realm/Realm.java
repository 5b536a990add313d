// Stand-in for Realm (a native database not served for the JVM): one in-memory store per
// process, objects kept by class and by their @PrimaryKey field, in insertion order.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Realm {
    private static Realm defaultInstance;
    private final Map<Class<?>, Map<Object, Object>> tables = new HashMap<>();

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (defaultInstance == null) defaultInstance = new Realm();
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return defaultInstance;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> Map<Object, E> table(Class<E> clazz) {
        return (Map<Object, E>) tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Transactions do nothing here, so writes outside one succeed, unlike Realm, which throws
     * IllegalStateException for them.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void close() {
    }

    public synchronized void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    @SuppressWarnings("unchecked")
    public synchronized void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            ((Map<Object, Object>) table((Class<Object>) (Class<?>) object.getClass())).put(primaryKey(object), object);
        }
    }

    private static Object primaryKey(Object object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                try {
                    field.setAccessible(true);
                    Object key = field.get(object);
                    // A null key gets a fresh key, so each such object is added anew, whereas
                    // Realm treats null as one key value.
                    return key != null ? key : new Object();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return new Object();
    }
}
