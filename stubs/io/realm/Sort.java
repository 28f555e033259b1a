package io.realm;

/**
 * Stand-in for the Realm database: sort order; not the real library.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
