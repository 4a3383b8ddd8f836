// Stand-in for the face-effect SDK's effect entity: names one effect bundle file.
package com.mojiunity.moji_entity_media;

public class Moji_Effect_Face {
    private final String bundleName;
    private final int resId;
    private final String path;
    private final int maxFace;
    private final int effectType;
    private final int description;
    private int position;

    public Moji_Effect_Face(String bundleName, int resId, String path, int maxFace, int effectType, int description) {
        this.bundleName = bundleName;
        this.resId = resId;
        this.path = path;
        this.maxFace = maxFace;
        this.effectType = effectType;
        this.description = description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getPath() {
        return path;
    }
}
