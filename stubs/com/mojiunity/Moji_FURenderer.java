// Stand-in for the native face-tracking renderer SDK: remembers the chosen effect bundles,
// reads them from disk on the GL thread, passes frames through untouched and never finds a face.
package com.mojiunity;

import android.content.Context;

import com.mojiunity.moji_entity_media.Moji_Effect_Face;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Moji_FURenderer {

    public enum Mode { SINGLE, DOUBLE }

    public interface OnFUDebugListener {
        void onFpsChange(double fps, double renderTime);
    }

    public interface OnBundleLoadCompleteListener {
        void onBundleLoadComplete(int what);
    }

    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    private OnBundleLoadCompleteListener loadListener;
    private OnTrackingStatusChangedListener trackingListener;

    // Chosen effects and background; guarded by this.
    private final List<Moji_Effect_Face> effects = new ArrayList<>();
    private Moji_Effect_Face background;
    // Paths of bundles read since the surface was created (GL thread only).
    private final Set<String> loaded = new HashSet<>();
    private boolean statusReported;

    // Without a tracker, the face count, mode, camera and orientation change nothing.
    public void setMaxFaces(int maxFaces) {
    }

    public void setMode(Mode mode) {
    }

    public void onCameraChange(int cameraType, int orientation) {
    }

    public void setTrackOrientation(int orientation) {
    }

    public synchronized void onEffectSelected(Moji_Effect_Face effect) {
        effects.clear();
        if (effect != null) {
            effects.add(effect);
        }
    }

    public synchronized void onEffectsSelected(List<Moji_Effect_Face> list, int count) {
        effects.clear();
        effects.addAll(list.subList(0, Math.min(count, list.size())));
    }

    public synchronized void onBackgroundSelected(Moji_Effect_Face effect) {
        background = effect;
    }

    public void onSurfaceCreated() {
        onSurfaceDestroyed();
        loadPending();
    }

    public void onSurfaceDestroyed() {
        loaded.clear();
        statusReported = false;
    }

    public int onDrawFrame(byte[] nv21, int texId, int w, int h) {
        loadPending();
        if (!statusReported && trackingListener != null) {
            statusReported = true;
            trackingListener.onTrackingStatusChanged(0);
        }
        return texId;
    }

    public int onDrawFrame(byte[] nv21, int w, int h) {
        onDrawFrame(nv21, 0, w, h);
        return 0;
    }

    // Reads the bundles that are chosen but not loaded yet; forgets those no longer chosen.
    private void loadPending() {
        List<Moji_Effect_Face> wanted;
        Moji_Effect_Face bg;
        synchronized (this) {
            wanted = new ArrayList<>(effects);
            bg = background;
        }
        Set<String> keep = new HashSet<>();
        for (Moji_Effect_Face e : wanted) {
            keep.add(e.getPath());
        }
        if (bg != null) {
            keep.add(bg.getPath());
            if (!loaded.contains(bg.getPath()) && readBundle(bg.getPath())) {
                loaded.add(bg.getPath());
            }
        }
        loaded.retainAll(keep);
        for (Moji_Effect_Face e : wanted) {
            if (!loaded.contains(e.getPath()) && readBundle(e.getPath())) {
                loaded.add(e.getPath());
                if (loadListener != null) {
                    loadListener.onBundleLoadComplete(1);
                }
            }
        }
    }

    // Plain file read; a missing or unreadable file is skipped.
    private static boolean readBundle(String path) {
        try {
            Files.readAllBytes(new File(path).toPath());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static class Builder {
        private final Moji_FURenderer r = new Moji_FURenderer();

        public Builder(Context context) {
        }

        public Builder maxFaces(int maxFaces) {
            return this;
        }

        public Builder inputTextureType(int type) {
            return this;
        }

        public Builder setOnFUDebugListener(OnFUDebugListener listener) {
            return this;
        }

        public Builder setNeedAnimoji3D(boolean need) {
            return this;
        }

        public Builder defaultEffect(Moji_Effect_Face effect) {
            r.onEffectSelected(effect);
            return this;
        }

        public Builder setOnBundleLoadCompleteListener(OnBundleLoadCompleteListener listener) {
            r.loadListener = listener;
            return this;
        }

        public Builder defaultBackgroundEffect(Moji_Effect_Face effect) {
            r.background = effect;
            return this;
        }

        public Builder setNeedFaceBeauty(boolean need) {
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            r.trackingListener = listener;
            return this;
        }

        public Moji_FURenderer build() {
            return r;
        }
    }
}
