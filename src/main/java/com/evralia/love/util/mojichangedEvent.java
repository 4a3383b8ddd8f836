package com.evralia.love.util;

/**
 * Posted when a pack has its local files.
 */
public class mojichangedEvent {
    private final String bundleName;

    public mojichangedEvent(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleName() {
        return bundleName;
    }
}
