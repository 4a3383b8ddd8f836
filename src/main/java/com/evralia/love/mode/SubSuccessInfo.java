/*
 * Gson model pairing an int code with a ServerData payload.
 */
package com.evralia.love.mode;

public class SubSuccessInfo {
    int code;
    ServerData data;
}
