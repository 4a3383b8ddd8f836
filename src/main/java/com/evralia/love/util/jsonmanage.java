package com.evralia.love.util;

/**
 * Gson model of a downloaded pack's json; nothing reads its fields yet.
 */
public class jsonmanage {
}
