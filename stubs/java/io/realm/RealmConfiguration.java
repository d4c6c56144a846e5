// Stand-in for Realm's io.realm.RealmConfiguration: only the file name matters; it names the
// in-memory store that Realm.getDefaultInstance() opens.
package io.realm;

public class RealmConfiguration {

    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Nothing is kept across schema versions here, so there is nothing to delete.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
