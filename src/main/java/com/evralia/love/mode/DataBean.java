/*
 * Gson-mapped holder for package-private sku, token and packageName strings.
 */
package com.evralia.love.mode;

import com.google.gson.annotations.SerializedName;

public class DataBean {
    String sku;
    String token;
    @SerializedName("packageName")
    String packageName;
}
