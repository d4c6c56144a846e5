// Stand-in for Realm's io.realm.internal.RealmObjectProxy: the interface of generated managed
// proxies; none exist here, so models never implement it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
