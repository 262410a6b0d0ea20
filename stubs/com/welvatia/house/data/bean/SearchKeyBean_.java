// Stands in for the ObjectBox-generated property handles of SearchKeyBean (the processor's output).
package com.welvatia.house.data.bean;

import io.objectbox.Property;

public final class SearchKeyBean_ {
    public static final Property<SearchKeyBean> id = new Property<>("id", SearchKeyBean::getId);
    public static final Property<SearchKeyBean> time = new Property<>("time", SearchKeyBean::getTime);
    public static final Property<SearchKeyBean> estateName = new Property<>("estateName", SearchKeyBean::getEstateName);
}
