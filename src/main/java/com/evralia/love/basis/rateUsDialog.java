/*
 * The rate prompt: baseDialog with fixed wording; callers attach the button listeners.
 */
package com.evralia.love.basis;

import android.content.Context;

public class rateUsDialog extends baseDialog {
    public rateUsDialog(Context context) {
        super(context, "Enjoying the app? Please rate us!", "Rate now", "Later");
    }
}
