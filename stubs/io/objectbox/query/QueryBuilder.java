// Stands in for ObjectBox's QueryBuilder (io.objectbox.query): conditions and ordering over a Box.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import java.util.Comparator;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    public static final int DESCENDING = 1;
    private final Box<T> box;
    private Predicate<T> filter = e -> true;
    private Comparator<T> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** Like ObjectBox 2.x, string equality ignores case. */
    public QueryBuilder<T> equal(Property<T> property, String value) {
        Predicate<T> prev = filter;
        filter = e -> {
            Object v = property.get(e);
            return prev.test(e) && (value == null ? v == null : v != null && value.equalsIgnoreCase(v.toString()));
        };
        return this;
    }

    /** Nulls sort first, as the lowest values. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> order(Property<T> property, int flags) {
        Comparator<T> c = Comparator.comparing(e -> (Comparable) property.get(e), Comparator.nullsFirst(Comparator.naturalOrder()));
        if ((flags & DESCENDING) != 0) c = c.reversed();
        order = order == null ? c : order.thenComparing(c);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, filter, order);
    }
}
