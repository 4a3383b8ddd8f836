package com.evralia.love.basis;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Opens the ObjectBox store and starts Fresco before any screen is shown.
 */
public class application extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        ObjectBox.init(this);
        Fresco.initialize(this);
    }
}
