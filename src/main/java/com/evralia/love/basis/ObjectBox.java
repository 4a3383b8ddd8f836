package com.evralia.love.basis;

import android.content.Context;

import com.evralia.love.entity.MyObjectBox;

import io.objectbox.BoxStore;

/**
 * The one ObjectBox store of the process, in the app's files folder.
 */
public class ObjectBox {
    private static BoxStore boxStore;

    static void init(Context context) {
        if (boxStore == null) {
            boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
        }
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }
}
