// Stand-in for Realm's RealmQuery: only findAll, over one class.
package io.realm;

import java.util.ArrayList;

public final class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * The list is a snapshot here, while Realm's results update live.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(new ArrayList<>(realm.table(clazz).values()));
    }
}
