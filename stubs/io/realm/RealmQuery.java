package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the Realm database: a query over one class of the in-memory store; not the real
 * library.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    /**
     * The stored objects that match every equalTo, in the order they were stored.
     */
    public RealmResults<E> findAll() {
        // A fixed snapshot, unlike Realm's live, self-updating results.
        List<E> found = new ArrayList<>();
        for (Object object : realm.table(clazz)) {
            boolean matches = true;
            for (int i = 0; i < fields.size(); i++) {
                if (!Objects.equals(Realm.fieldValue(object, fields.get(i)), values.get(i))) {
                    matches = false;
                }
            }
            if (matches) {
                found.add(clazz.cast(object));
            }
        }
        return new RealmResults<>(realm, clazz, found);
    }
}
