/*
 * Both methods show the same short toast; the two names only let callers mark their intent.
 */
package com.evralia.love.util;

import android.content.Context;
import android.widget.Toast;

public class toastUtil {
    public static void showSuccess(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showFail(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
