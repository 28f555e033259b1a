package io.realm;

/**
 * Stand-in for the Realm database: the accessor interface Realm generates for SearchKey; not the
 * real library.
 */
public interface SearchKeyRealmProxyInterface {
    long realmGet$insertTime();

    String realmGet$searchKey();

    void realmSet$insertTime(long insertTime);

    void realmSet$searchKey(String searchKey);
}
