/*
 * Stores one search term and a timestamp as a Realm object. Realm needs the public no-argument
 * constructor, and the two-argument constructor fills both fields at once.
 */
package com.mimeren.livewallpaper.bean;

import io.realm.RealmObject;

/**
 * Realm-stored search key with its insertion time.
 */
public class SearchKey extends RealmObject {

    public long insertTime;

    public String getSearchKey() {
        return searchKey;
    }

    public String searchKey;

    public SearchKey(String suggestion, long time) {
        this.searchKey = suggestion;
        this.insertTime = time;
    }
    public SearchKey() {
    }
}
