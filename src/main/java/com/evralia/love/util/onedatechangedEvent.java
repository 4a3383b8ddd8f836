package com.evralia.love.util;

/**
 * Posted when a face is unlocked by a share.
 */
public class onedatechangedEvent {
    private final String bundleName;

    public onedatechangedEvent(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleName() {
        return bundleName;
    }
}
