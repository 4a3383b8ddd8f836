/*
 * Gson-mapped model for one item of an AnimojiCategory: resource id, name and version, an icon, a
 * download URL, a lock type, an app version string and an order. Accessors sit above the fields
 * and read or write them directly with no checks.
 */
package com.evralia.love.mode;

import com.google.gson.annotations.SerializedName;

public class moji {

    public String getAppVersion() {
        return appVersion;
    }

    public String getDownloadURl() {
        return downloadURl;
    }

    public String getIcon() {
        return icon;
    }

    public int getLockType() {
        return LockType;
    }

    public int getOrder() {
        return order;
    }

    public String getResId() {
        return resId;
    }

    public String getResName() {
        return resName;
    }

    public String getResVersion() {
        return resVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDownloadURl(String downloadURl) {
        this.downloadURl = downloadURl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Assigns without this because the field LockType differs from the parameter only in case.
     */
    public void setLockType(int lockType) {
        LockType = lockType;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    @SerializedName("res_id")
    private String resId;

    @SerializedName("res_name")
    private String resName;

    @SerializedName("res_version")
    private String resVersion;

    /**
     * icon and order carry no annotation and map to JSON keys of the same name.
     */
    private String icon;

    @SerializedName("download_url")
    private String downloadURl;

    /**
     * The JSON key comes from the annotation, so the capitalised field name has no effect on
     * parsing.
     */
    @SerializedName("lock_type")
    private int LockType;

    @SerializedName("last_sup_app_version")
    private String appVersion;

    private int order;
}
