/*
 * A single shared instance reads and writes boolean flags in the private "livemoji" preferences
 * file, reached through application.mContext. It therefore works only after application.onCreate
 * has set that context. Each getter supplies its own default for a missing key. Setters use
 * apply(), which writes to disk in the background but updates the in-memory values at once, so a
 * get right after a set already sees the new value. The ads and share flags have getters only.
 */
package com.evralia.love.basis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flags, kept in its SharedPreferences: not VIP and watermark on until set.
 */
public class sharedPreferences {
    private static final sharedPreferences msharedPreferences = new sharedPreferences();

    public static sharedPreferences getInstance() {
        return msharedPreferences;
    }

    private SharedPreferences preferences() {
        // The file is looked up on every call rather than kept in a field, so nothing here holds
        // onto it before the context exists.
        return application.mContext.getSharedPreferences("livemoji", Context.MODE_PRIVATE);
    }

    /**
     * The camera screen reads true as a recording in progress; the default of false means a fresh
     * install starts not recording.
     */
    public boolean getisstartrecord() {
        return preferences().getBoolean("isstartrecord", false);
    }

    public void setisstartrecord(boolean isstartrecord) {
        preferences().edit().putBoolean("isstartrecord", isstartrecord).apply();
    }

    public boolean get_livemoji_vip() {
        return preferences().getBoolean("livemoji_vip", false);
    }

    public void set_livemoji_vip(boolean vip) {
        preferences().edit().putBoolean("livemoji_vip", vip).apply();
    }

    public boolean get_livemoji_watermark() {
        return preferences().getBoolean("livemoji_watermark", true);
    }

    public void set_livemoji_watermark(boolean watermark) {
        preferences().edit().putBoolean("livemoji_watermark", watermark).apply();
    }

    public boolean get_livemoji_ads() {
        return preferences().getBoolean("livemoji_ads", false);
    }

    public boolean get_livemoji_share() {
        return preferences().getBoolean("livemoji_share", false);
    }
}
