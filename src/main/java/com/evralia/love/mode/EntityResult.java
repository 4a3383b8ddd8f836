package com.evralia.love.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import okhttp3.internal.Version;

/**
 * Gson model. version uses its own key, and the list is read from "sub_page".
 */
public class EntityResult {

    private int version;

    /**
     * Elements are typed as okhttp3.internal.Version.
     */
    @SerializedName("sub_page")
    private List<Version> versions;

    public int getVersion() {
        return version;
    }

    public List<Version> getVersions() {
        return versions;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersions(List<Version> versions) {
        this.versions = versions;
    }
}
