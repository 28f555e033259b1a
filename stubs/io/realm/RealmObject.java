package io.realm;

/**
 * Stand-in for the Realm database: the base class of stored objects; not the real library.
 */
public abstract class RealmObject {
}
