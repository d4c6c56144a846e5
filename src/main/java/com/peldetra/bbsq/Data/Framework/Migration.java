/*
 * Supplies a Realm migration whose migrate makes no schema changes; execute returns 0 for any
 * input.
 */
package com.peldetra.bbsq.Data.Framework;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmMigration;

public class Migration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }

    public long execute(Realm realm, long version) {
        return 0;
    }
}
