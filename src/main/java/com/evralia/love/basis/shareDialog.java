/*
 * The share-to-unlock prompt: baseDialog with fixed wording; callers attach what Share does.
 */
package com.evralia.love.basis;

import android.content.Context;

public class shareDialog extends baseDialog {
    public shareDialog(Context context) {
        super(context, "Share the app with a friend to unlock this face.", "Share", "Cancel");
    }
}
