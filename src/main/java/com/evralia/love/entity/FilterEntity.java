/*
 * An ObjectBox entity for a filter: name, resource id, style and VIP flag. Only the id has a
 * setter.
 */
package com.evralia.love.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class FilterEntity {

    /**
     * An id of 0 marks a new object; ObjectBox assigns the next id when it is put.
     */
    @Id
    private long id;

    private String name;

    private int resourceId;

    private int style;

    private boolean isVip;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getStyle() {
        return style;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setId(long id) {
        this.id = id;
    }
}
