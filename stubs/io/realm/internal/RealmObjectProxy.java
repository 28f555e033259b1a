package io.realm.internal;

/**
 * Stand-in for the Realm database: the interface of Realm's generated proxies. No proxies exist in
 * the stand-in, so stored objects are the plain instances; not the real library.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
