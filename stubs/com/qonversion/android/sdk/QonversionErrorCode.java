// Stand-in for the Qonversion billing SDK's error codes.
package com.qonversion.android.sdk;

public enum QonversionErrorCode {
    UnknownError,
    CanceledPurchase,
    BillingUnavailable
}
