// Stands in for ObjectBox's Query (io.objectbox.query): runs a built query against the Box's current rows.
package io.objectbox.query;

import io.objectbox.Box;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Query<T> {
    private final Box<T> box;
    private final Predicate<T> filter;
    private final Comparator<T> order;

    Query(Box<T> box, Predicate<T> filter, Comparator<T> order) {
        this.box = box;
        this.filter = filter;
        this.order = order;
    }

    private Stream<T> stream() {
        Stream<T> s = box.getAll().stream().filter(filter);
        return order == null ? s : s.sorted(order);
    }

    public T findFirst() {
        return stream().findFirst().orElse(null);
    }

    /** A limit of 0 means no limit. */
    public List<T> find(long offset, long limit) {
        Stream<T> s = stream().skip(offset);
        return (limit > 0 ? s.limit(limit) : s).collect(Collectors.toList());
    }
}
