// Stand-in for Realm's io.realm.RealmQuery: filters the stored objects of one class by field
// equality (fields read by reflection).
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Records field/value pairs. findAll scans the class's stored objects under the store lock and
 * keeps those whose fields all equal them, so an empty query returns everything.
 */
public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, clazz);
        synchronized (realm.lock()) {
            for (RealmModel object : realm.table(clazz).values()) {
                if (matches(object)) {
                    results.add((E) object);
                }
            }
        }
        return results;
    }

    /**
     * The stored object itself, or null when none matches.
     */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matches(RealmModel object) {
        for (int i = 0; i < fields.size(); i++) {
            Object value = Realm.fieldValue(object, fields.get(i));
            if (value == null ? values.get(i) != null : !value.equals(values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
