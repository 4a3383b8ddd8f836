// Stand-in for the face-effect SDK's constants: frame timestamps are in nanoseconds.
package com.mojiunity.moji_utils;

public class Moji_Constant {
    // Nanoseconds per millisecond.
    public static final long MILLI_SECOND = 1000000L;
}
