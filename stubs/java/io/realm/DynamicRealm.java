// Stand-in for Realm's io.realm.DynamicRealm: only named as the type a migration receives.
package io.realm;

public class DynamicRealm {
}
