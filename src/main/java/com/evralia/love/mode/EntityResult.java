/*
 * Gson-mapped root holding a version number and the category list read from the JSON array
 * "sub_page".
 */
package com.evralia.love.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EntityResult {

    /**
     * Unannotated, so it is read from the JSON key "version".
     */
    private int version;

    /**
     * Each page is a category with its items.
     */
    @SerializedName("sub_page")
    private List<AnimojiCategory> versions;

    public int getVersion() {
        return version;
    }

    public List<AnimojiCategory> getVersions() {
        return versions;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersions(List<AnimojiCategory> versions) {
        this.versions = versions;
    }
}
