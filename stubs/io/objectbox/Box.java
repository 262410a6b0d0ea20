// Stands in for ObjectBox's Box (io.objectbox): the entities of one type, kept in id order in memory.
package io.objectbox;

import io.objectbox.query.QueryBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BiConsumer;

public class Box<T> {
    private final TreeMap<Long, T> rows = new TreeMap<>();
    private final Property<T> id;
    private final BiConsumer<T, Long> idSetter;

    Box(Property<T> id, BiConsumer<T, Long> idSetter) {
        this.id = id;
        this.idSetter = idSetter;
    }

    /** A new entity (id null or 0) gets the next id, which is written back to it. */
    public synchronized long put(T entity) {
        Long key = (Long) id.get(entity);
        if (key == null || key == 0) {
            // Ids freed at the top are given out again here, while ObjectBox never reuses ids.
            key = rows.isEmpty() ? 1 : rows.lastKey() + 1;
            idSetter.accept(entity, key);
        }
        rows.put(key, entity);
        return key;
    }

    public synchronized boolean remove(long key) {
        return rows.remove(key) != null;
    }

    public synchronized void removeAll() {
        rows.clear();
    }

    public synchronized List<T> getAll() {
        return new ArrayList<>(rows.values());
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }
}
