// Stands in for ObjectBox's BoxStore (io.objectbox): an in-memory store living as long as the app process.
package io.objectbox;

import java.util.Map;

public class BoxStore {
    private final Map<Class<?>, Box<?>> boxes;

    BoxStore(Map<Class<?>, Box<?>> boxes) {
        this.boxes = boxes;
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> type) {
        Box<T> box = (Box<T>) boxes.get(type);
        if (box == null) throw new IllegalArgumentException(type + " is not a known entity");
        return box;
    }
}
