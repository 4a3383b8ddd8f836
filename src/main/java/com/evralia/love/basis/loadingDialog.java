/*
 * A dialog showing only a spinner; setCancelable(false) means the back key can't close it, so the
 * caller must dismiss it.
 */
package com.evralia.love.basis;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class loadingDialog extends Dialog {
    public loadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
