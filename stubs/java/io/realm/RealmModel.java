// Stand-in for Realm's io.realm.RealmModel: marks a class that Realm can store.
package io.realm;

public interface RealmModel {
}
