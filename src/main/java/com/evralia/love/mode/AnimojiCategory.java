/*
 * Gson-mapped model for one category: its id, name, display name, normal and pressed icon URLs, a
 * list of moji items and an order value. @SerializedName ties fields to JSON keys such as "c_id"
 * and "icon_pressed"; items and order carry no annotation, so Gson uses the field names as their
 * keys.
 */
package com.evralia.love.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnimojiCategory {

    @SerializedName("c_id")
    private String categoryId;

    @SerializedName("c_name")
    private String categoryName;

    @SerializedName("icon")
    private String iconNormalUrl;

    @SerializedName("icon_pressed")
    private String iconPressUrl;

    @SerializedName("c_display_name")
    private String displayName;

    private List<moji> items;

    private int order;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconNormalUrl() {
        return iconNormalUrl;
    }

    public String getIconPressUrl() {
        return iconPressUrl;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this category; it stays
     * null when the JSON had no items key.
     */
    public List<moji> getItems() {
        return items;
    }

    public int getOrder() {
        return order;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIconNormalUrl(String iconNormalUrl) {
        this.iconNormalUrl = iconNormalUrl;
    }

    public void setIconPressUrl(String iconPressUrl) {
        this.iconPressUrl = iconPressUrl;
    }

    public void setItems(List<moji> items) {
        this.items = items;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
