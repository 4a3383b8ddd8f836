/*
 * Builds a baseDialog with fixed text offering a three-day free trial of every face.
 */
package com.evralia.love.basis;

import android.content.Context;

public class subscriptionDialog extends baseDialog {
    public subscriptionDialog(Context context) {
        super(context, "Wait! Try all faces free for 3 days.", "Try free", "No, thanks");
    }
}
