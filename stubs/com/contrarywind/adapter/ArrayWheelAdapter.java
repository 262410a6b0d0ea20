// Stands in for contrarywind's ArrayWheelAdapter: the list of items a WheelView shows (null means none).
package com.contrarywind.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) { this.items = items; }

    public int getItemsCount() { return items == null ? 0 : items.size(); }

    public T getItem(int index) { return items.get(index); }
}
