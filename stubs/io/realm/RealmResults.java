package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Realm database: the result of a query. The deletes remove the objects from the
 * store and from this list; not the real library.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * A new result sorted by the field's value (null first when ascending).
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Comparator<E> comparator = (a, b) -> compare(Realm.fieldValue(a, fieldName), Realm.fieldValue(b, fieldName));
        List<E> sorted = new ArrayList<>(items);
        sorted.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        return new RealmResults<>(realm, clazz, sorted);
    }

    public void deleteFromRealm(int location) {
        realm.checkInTransaction();
        E object = items.remove(location);
        realm.table(clazz).removeIf(stored -> stored == object);
    }

    /**
     * Answers whether anything was deleted.
     */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        List<Object> table = realm.table(clazz);
        for (E object : items) {
            table.removeIf(stored -> stored == object);
        }
        boolean deleted = !items.isEmpty();
        items.clear();
        return deleted;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
