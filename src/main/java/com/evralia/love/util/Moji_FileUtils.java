/*
 * Copies asset folders and single files into the bundle folder on external storage. copyAssets
 * lists one asset directory and writes each entry to the bundle path plus dir/name, overwriting
 * any existing file. Every copy goes through copy, which creates the parent folders and streams
 * the data in 8 KB chunks. Failures reach the caller as IOException.
 */
package com.evralia.love.util;

import android.content.res.AssetManager;

import com.evralia.love.basis.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Moji_FileUtils {

    // The renderer's base bundles
    public static void copyBaseBundle() throws IOException {
        copyAssets("base");
    }

    // The built-in face and colour packs and message.png
    public static void copyDefaultBundle() throws IOException {
        copyAssets("anymoji");
    }

    private static void copyAssets(String dir) throws IOException {
        AssetManager assets = application.mContext.getAssets();
        // list returns bare names, so dir is prefixed again to open each one; only direct entries
        // of dir are visited.
        for (String name : assets.list(dir)) {
            try (InputStream in = assets.open(dir + "/" + name)) {
                copy(in, new File(Constants.getInstance().getBundlePath() + dir, name));
            }
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            copy(in, dst);
        }
    }

    private static void copy(InputStream in, File dst) throws IOException {
        // The result of mkdirs is ignored; if the folder can't be made, the FileOutputStream below
        // throws instead.
        dst.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream, which ends the loop. copy closes only the output
            // stream; the caller owns the input.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
