package io.realm.rx;

/**
 * Stand-in for the Realm database: the RxJava factory a configuration names; the in-memory store
 * makes no observables; not the real library.
 */
public class RealmObservableFactory {
}
