// Stands in for the picker library's BaseItem: an entry with a type and the title a WheelView shows.
package com.contrarywind;

public class BaseItem {
    private String type;
    private String title;

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }
}
