/*
 * Keeps the current camera effect choices in a single instance, created when the class loads and
 * reached through getInstance. It holds a background effect with its name, one avatar effect with
 * its bundle name, a list of chosen effects, and the renderer mode. Setters store what they are
 * given with no checks. The names start empty, the effects and the list start null, and the mode
 * starts as SINGLE until set.
 */
package com.evralia.love.util;

import com.mojiunity.Moji_FURenderer;
import com.mojiunity.moji_entity_media.Moji_Effect_Face;

import java.util.List;

public class cameraManage {
    /**
     * Created eagerly, so every getInstance call returns this same object.
     */
    private static final cameraManage mcameraManage=new cameraManage();
    private Moji_Effect_Face backgroundEffect;
    private Moji_Effect_Face avatarSingleEffect;
    private String selectedBackgroundName = "";
    private String selectedSingleBundleName = "";
    /**
     * The setter keeps the caller's list reference, so later changes made through that list show
     * here too.
     */
    private List<Moji_Effect_Face> mSelectedEffects;

    /**
     * Default renderer mode used until setmMode is called.
     */
    private Moji_FURenderer.Mode mMode = Moji_FURenderer.Mode.SINGLE;

    public Moji_Effect_Face getAvatarSingleEffect() {
        return avatarSingleEffect;
    }

    public String getSelectedBackgroundName() {
        return selectedBackgroundName;
    }

    public Moji_FURenderer.Mode getmMode() {
        return mMode;
    }

    public void setAvatarSingleEffect(Moji_Effect_Face avatarSingleEffect) {
        this.avatarSingleEffect = avatarSingleEffect;
    }
    public void setSelectedSingleBundleName(String selectedSingleBundleName) {
        this.selectedSingleBundleName = selectedSingleBundleName;
    }

    public void setmSelectedEffects(List<Moji_Effect_Face> mSelectedEffects) {
        this.mSelectedEffects = mSelectedEffects;
    }

    public String getSelectedSingleBundleName() {
        return selectedSingleBundleName;
    }

    public Moji_Effect_Face getBackgroundEffect() {
        return backgroundEffect;
    }

    public List<Moji_Effect_Face> getmSelectedEffects() {
        return mSelectedEffects;
    }

    public void setBackgroundEffect(Moji_Effect_Face backgroundEffect) {
        this.backgroundEffect = backgroundEffect;
    }

    public void setSelectedBackgroundName(String selectedBackgroundName) {
        this.selectedBackgroundName = selectedBackgroundName;
    }

    public void setmMode(Moji_FURenderer.Mode mMode) {
        this.mMode = mMode;
    }
    public static cameraManage getInstance(){
        return mcameraManage;
    }
}
