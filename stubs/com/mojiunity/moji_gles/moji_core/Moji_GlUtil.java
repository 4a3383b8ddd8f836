// Stand-in for the face-effect SDK's GL helpers: only the identity matrix is used.
package com.mojiunity.moji_gles.moji_core;

public class Moji_GlUtil {
    public static final float[] IDENTITY_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };
}
