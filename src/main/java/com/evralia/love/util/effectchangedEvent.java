/*
 * Pairs a bundle type number with a face effect. Both are set in the constructor and can be read
 * or replaced through accessors.
 */
package com.evralia.love.util;

import com.mojiunity.moji_entity_media.Moji_Effect_Face;

public class effectchangedEvent {
    /**
     * Package-private, so code in this package can also read and write the fields directly.
     */
    int bundleType;
    Moji_Effect_Face effect;
    public effectchangedEvent(int bundleType, Moji_Effect_Face effect) {
        this.bundleType = bundleType;
        this.effect = effect;
    }

    public int getBundleType() {
        return bundleType;
    }

    public Moji_Effect_Face getEffect() {
        return effect;
    }

    public void setBundleType(int bundleType) {
        this.bundleType = bundleType;
    }

    public void setEffect(Moji_Effect_Face effect) {
        this.effect = effect;
    }
}
