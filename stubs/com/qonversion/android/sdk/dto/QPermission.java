// Stand-in for the Qonversion billing SDK's permission (entitlement) value.
package com.qonversion.android.sdk.dto;

public class QPermission {
    private final String permissionID;
    private final boolean active;

    public QPermission(String permissionID, boolean active) {
        this.permissionID = permissionID;
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
