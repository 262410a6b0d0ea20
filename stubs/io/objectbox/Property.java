// Stands in for ObjectBox's Property (io.objectbox): an entity field handle that reads the field's value.
package io.objectbox;

import java.util.function.Function;

public class Property<T> {
    public final String name;
    private final Function<T, Object> getter;

    public Property(String name, Function<T, Object> getter) {
        this.name = name;
        this.getter = getter;
    }

    public Object get(T entity) {
        return getter.apply(entity);
    }
}
