// Stands in for ObjectBox's BoxStoreBuilder (io.objectbox): collects the entities the generated MyObjectBox registers.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class BoxStoreBuilder {
    final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    public <T> BoxStoreBuilder entity(Class<T> type, Property<T> id, BiConsumer<T, Long> idSetter) {
        boxes.put(type, new Box<>(id, idSetter));
        return this;
    }

    public BoxStoreBuilder androidContext(Object context) {
        // The context is ignored, and nothing is written to disk.
        return this;
    }

    public BoxStore build() {
        return new BoxStore(boxes);
    }
}
