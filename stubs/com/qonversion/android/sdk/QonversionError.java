// Stand-in for the Qonversion billing SDK's error value.
package com.qonversion.android.sdk;

public class QonversionError {
    private final QonversionErrorCode code;
    private final String description;

    public QonversionError(QonversionErrorCode code, String description) {
        this.code = code;
        this.description = description;
    }

    public QonversionErrorCode getCode() {
        return code;
    }
}
