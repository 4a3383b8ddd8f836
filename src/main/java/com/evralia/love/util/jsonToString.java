/*
 * Reads the bundled asset api.json into one string, and returns null if the asset cannot be opened
 * or read.
 */
package com.evralia.love.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class jsonToString {
    private String convertStreamToString(InputStream is) {
        String s = null;
        try {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // stream as one token, and an empty asset gives null.
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            s = scanner.hasNext() ? scanner.next() : null;
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    public String getApiJson(Context context) {

        try {
            InputStream inputStream = context.getAssets().open("api.json");
            return convertStreamToString(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
