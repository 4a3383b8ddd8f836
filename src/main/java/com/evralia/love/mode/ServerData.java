/*
 * Gson model mapping JSON keys server_time and expiry_time to strings.
 */
package com.evralia.love.mode;

import com.google.gson.annotations.SerializedName;

public class ServerData {
    @SerializedName("server_time")
    String serverTime;
    @SerializedName("expiry_time")
    String expiry_Time;
}
