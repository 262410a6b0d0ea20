// Stands in for the ObjectBox-generated MyObjectBox: registers the SearchKeyBean entity with the store builder.
package com.welvatia.house.data.bean;

import io.objectbox.BoxStoreBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        return new BoxStoreBuilder().entity(SearchKeyBean.class, SearchKeyBean_.id, SearchKeyBean::setId);
    }
}
