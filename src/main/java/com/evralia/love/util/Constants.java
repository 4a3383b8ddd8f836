package com.evralia.love.util;

import android.os.Environment;

import com.evralia.love.basis.application;

public class Constants {
    private static final Constants mConstants = new Constants();

    public static Constants getInstance() {
        return mConstants;
    }

    /**
     * Folder on external storage where the face packs are copied and downloaded.
     */
    public String getBundlePath() {
        return application.mContext.getExternalFilesDir("bundle").getAbsolutePath() + "/";
    }

    /**
     * The gallery's camera folder.
     */
    public String getCameraPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
    }
}
