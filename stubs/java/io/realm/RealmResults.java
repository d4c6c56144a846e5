// Stand-in for Realm's io.realm.RealmResults: a list of the matching stored objects that can
// remove them from their store.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public boolean deleteAllFromRealm() {
        if (isEmpty()) {
            return false;
        }
        synchronized (realm.lock()) {
            realm.table(clazz).values().removeAll(this);
        }
        clear();
        return true;
    }
}
