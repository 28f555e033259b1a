package io.realm;

import io.realm.rx.RealmObservableFactory;

/**
 * Stand-in for the Realm database: a configuration; only its name matters to the in-memory store
 * (it picks the store); not the real library.
 */
public class RealmConfiguration {
    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        // The in-memory store keeps no schema on disk, so there is nothing to version or migrate.
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder rxFactory(RealmObservableFactory factory) {
            return this;
        }

        /**
         * Ignored; Realm deletes the file on a schema mismatch.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
