// Stand-in for the Qonversion billing SDK's device description (plain Java so Moshi's
// reflective adapter accepts it).
package com.qonversion.android.sdk.dto;

import java.util.Objects;

public class Environment {
    public String appVersion;
    public String os;
    public String deviceId;

    public Environment(String appVersion, String os, String deviceId) {
        this.appVersion = appVersion;
        this.os = os;
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Environment)) {
            return false;
        }
        Environment e = (Environment) o;
        return Objects.equals(appVersion, e.appVersion) && Objects.equals(os, e.os)
                && Objects.equals(deviceId, e.deviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appVersion, os, deviceId);
    }
}
