// Stand-in for the Qonversion billing SDK: answers synchronously that nothing is paid for,
// unless a test sets another answer.
package com.qonversion.android.sdk;

import android.app.Activity;

import com.qonversion.android.sdk.dto.QPermission;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Qonversion {
    private static Map<String, QPermission> answer = Collections.emptyMap();
    private static QonversionError error;

    public static void purchase(Activity context, String productId, QonversionPermissionsCallback callback) {
        reply(callback);
    }

    public static void restore(QonversionPermissionsCallback callback) {
        reply(callback);
    }

    // For tests only: the permissions (or error, when non-null) that later calls answer with.
    public static synchronized void setTestAnswer(Map<String, QPermission> permissions, QonversionError err) {
        answer = permissions == null ? Collections.emptyMap() : new HashMap<>(permissions);
        error = err;
    }

    private static void reply(QonversionPermissionsCallback callback) {
        Map<String, QPermission> permissions;
        QonversionError err;
        synchronized (Qonversion.class) {
            permissions = new HashMap<>(answer);
            err = error;
        }
        if (err != null) {
            callback.onError(err);
        } else {
            callback.onSuccess(permissions);
        }
    }
}
