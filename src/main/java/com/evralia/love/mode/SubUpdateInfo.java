/*
 * Gson model wrapping one public DataBean under key data.
 */
package com.evralia.love.mode;

public class SubUpdateInfo {
    public DataBean data;
}
