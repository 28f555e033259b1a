package com.mimeren.livewallpaper.bean;

import io.realm.RealmObject;
import io.realm.SearchKeyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored search key with its insertion time; reads and writes go through the realmGet$ and
 * realmSet$ accessors.
 */
public class SearchKey extends RealmObject implements SearchKeyRealmProxyInterface {

    public long insertTime;

    public String getSearchKey() {
        return realmGet$searchKey();
    }

    public String searchKey;

    /**
     * The proxy context is injected before any setter runs, so a proxied instance routes these
     * values through its storage.
     */
    public SearchKey(String suggestion, long time) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$searchKey(suggestion);
        this.realmSet$insertTime(time);
    }
    /**
     * The no-argument constructor is kept so the object can be created without arguments.
     */
    public SearchKey() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public long realmGet$insertTime() {
        return insertTime;
    }

    @Override
    public String realmGet$searchKey() {
        return searchKey;
    }

    @Override
    public void realmSet$insertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    @Override
    public void realmSet$searchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
