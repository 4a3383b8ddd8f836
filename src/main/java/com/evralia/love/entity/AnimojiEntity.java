/*
 * Defines an ObjectBox-stored record for one bundle: its name, category, icon, bundle URL, local
 * bundle and JSON paths, flags, sort value and timestamps. It has only plain getters and setters,
 * with no validation, defaults or derived values, so callers must fill each field before saving.
 */
package com.evralia.love.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class AnimojiEntity {

    /**
     * ObjectBox treats an id of 0 as an object not yet stored and assigns a fresh id on put, while
     * a nonzero id updates the stored object with that id, so new records should keep the default
     * 0.
     */
    @Id
    private long id;

    /**
     * Indexed so that queries filtering on bundleName avoid a full scan; the index does not
     * enforce uniqueness, so two records with the same name can both be stored.
     */
    @Index
    private String bundleName;

    private String categoryId;

    private String icon;

    /**
     * ObjectBox uses the field name, with its mixed casing, as the stored property name, so
     * renaming the field changes the stored schema.
     */
    private String bundleURl;

    private String localBundlePath;

    private String jsonPath;

    private int lockType;

    /**
     * Both are plain longs set by callers; nothing in this class fills or refreshes them when the
     * record is saved.
     */
    private long createAt;
    private long updateAt;
    /**
     * The field keeps the "is" prefix while its accessors are isVisible and setVisible; ObjectBox
     * stores it under the field name, and the setter writes the field directly.
     */
    private boolean isVisible;

    private int sort;

    private boolean multiFace;//是否支持多人
    private boolean hasBeauty;//美颜

    private int type;



    public String getBundleName() {
        return bundleName;
    }

    public String getBundleURl() {
        return bundleURl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public String getLocalBundlePath() {
        return localBundlePath;
    }

    public int getLockType() {
        return lockType;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public boolean isHasBeauty() {
        return hasBeauty;
    }

    public boolean isMultiFace() {
        return multiFace;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setBundleURl(String bundleURl) {
        this.bundleURl = bundleURl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setHasBeauty(boolean hasBeauty) {
        this.hasBeauty = hasBeauty;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void setLocalBundlePath(String localBundlePath) {
        this.localBundlePath = localBundlePath;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setMultiFace(boolean multiFace) {
        this.multiFace = multiFace;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
