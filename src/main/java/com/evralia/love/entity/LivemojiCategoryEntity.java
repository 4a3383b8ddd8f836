/*
 * Describes one category that serves both as a Gson deserialization target and as an ObjectBox
 * entity. Fields with @SerializedName are filled from JSON keys such as c_id and c_name. The
 * remaining fields carry no such annotation, so Gson matches them by field name, or callers set
 * them through setters. The database id is separate from the categoryId string.
 */
package com.evralia.love.entity;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class LivemojiCategoryEntity {

    /**
     * Database key assigned by ObjectBox on put when 0; it is unrelated to the category id read
     * from JSON.
     */
    @Id
    private long id;

    /**
     * Neither indexed nor unique here, so saving the same category twice produces two rows with
     * different database ids.
     */
    @SerializedName("c_id")
    private String categoryId; //分类id

    @SerializedName("c_name")
    private String categoryName; //分类名称

    @SerializedName("c_display_name")
    private String displayName; //分类显示名称

    @SerializedName("icon")
    private String iconNormalUrl; //图标网络链接

    @SerializedName("icon_pressed")
    private String iconPressUrl; // 图标网络二链接

    /**
     * Gson would match these only by their field names, so a JSON object lacking such keys leaves
     * both null until a caller sets them.
     */
    private String localNormalPath;// 本地路径
    private String localPressedPath;

    /**
     * A primitive int, so it is 0 when absent from JSON or never set, and all such categories
     * share that value in any ordering by this field.
     */
    private int order; //排序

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

    public long getId() {
        return id;
    }

    public String getLocalNormalPath() {
        return localNormalPath;
    }

    public String getLocalPressedPath() {
        return localPressedPath;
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

    public void setId(long id) {
        this.id = id;
    }

    public void setLocalNormalPath(String localNormalPath) {
        this.localNormalPath = localNormalPath;
    }

    public void setLocalPressedPath(String localPressedPath) {
        this.localPressedPath = localPressedPath;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
