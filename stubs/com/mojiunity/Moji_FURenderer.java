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

    private final Context context;
    private int maxFaces;
    private int inputTextureType;
    private boolean needAnimoji3D;
    private boolean needFaceBeauty;
    private Mode mode = Mode.SINGLE;
    private int cameraType;
    private int cameraOrientation;
    private int trackOrientation;
    private OnFUDebugListener debugListener;
    private OnBundleLoadCompleteListener loadListener;
    private OnTrackingStatusChangedListener trackingListener;

    // Chosen effects and background; guarded by this.
    private final List<Moji_Effect_Face> effects = new ArrayList<>();
    private Moji_Effect_Face background;
    // Paths of bundles read since the surface was created (GL thread only).
    private final Set<String> loaded = new HashSet<>();
    private int lastStatus = -1;
    private long fpsStart;
    private int fpsFrames;
    private long fpsRenderNanos;

    private Moji_FURenderer(Context context) {
        this.context = context;
    }

    public synchronized void setMaxFaces(int maxFaces) {
        this.maxFaces = maxFaces;
    }

    public synchronized void setMode(Mode mode) {
        this.mode = mode;
    }

    public synchronized void onEffectSelected(Moji_Effect_Face effect) {
        effects.clear();
        if (effect != null) {
            effects.add(effect);
        }
    }

    public synchronized void onEffectsSelected(List<Moji_Effect_Face> list, int count) {
        effects.clear();
        if (list != null) {
            for (int i = 0; i < list.size() && i < count; i++) {
                if (list.get(i) != null) {
                    effects.add(list.get(i));
                }
            }
        }
    }

    public synchronized void onBackgroundSelected(Moji_Effect_Face effect) {
        background = effect;
    }

    public void onSurfaceCreated() {
        loaded.clear();
        lastStatus = -1;
        fpsStart = 0;
        loadPending();
    }

    public void onSurfaceDestroyed() {
        loaded.clear();
        lastStatus = -1;
    }

    public int onDrawFrame(byte[] nv21, int texId, int w, int h) {
        long start = System.nanoTime();
        loadPending();
        reportTracking(0);
        reportFps(start);
        return texId;
    }

    public int onDrawFrame(byte[] nv21, int w, int h) {
        onDrawFrame(nv21, 0, w, h);
        return 0;
    }

    public synchronized void onCameraChange(int cameraType, int orientation) {
        this.cameraType = cameraType;
        this.cameraOrientation = orientation;
    }

    public synchronized void setTrackOrientation(int orientation) {
        this.trackOrientation = orientation;
    }

    // Reads bundles that are chosen but not loaded yet; drops those no longer chosen.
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
        }
        loaded.retainAll(keep);
        if (bg != null && !loaded.contains(bg.getPath()) && readBundle(bg.getPath())) {
            loaded.add(bg.getPath());
        }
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
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try {
            Files.readAllBytes(new File(path).toPath());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void reportTracking(int status) {
        if (status != lastStatus) {
            lastStatus = status;
            if (trackingListener != null) {
                trackingListener.onTrackingStatusChanged(status);
            }
        }
    }

    private void reportFps(long frameStart) {
        long now = System.nanoTime();
        if (fpsStart == 0) {
            fpsStart = now;
        }
        fpsFrames++;
        fpsRenderNanos += now - frameStart;
        long elapsed = now - fpsStart;
        if (elapsed >= 1000000000L) {
            if (debugListener != null) {
                debugListener.onFpsChange(fpsFrames * 1e9 / elapsed, fpsRenderNanos / 1e6 / fpsFrames);
            }
            fpsStart = now;
            fpsFrames = 0;
            fpsRenderNanos = 0;
        }
    }

    public static class Builder {
        private final Moji_FURenderer r;

        public Builder(Context context) {
            r = new Moji_FURenderer(context);
        }

        public Builder maxFaces(int maxFaces) {
            r.maxFaces = maxFaces;
            return this;
        }

        public Builder inputTextureType(int type) {
            r.inputTextureType = type;
            return this;
        }

        public Builder setOnFUDebugListener(OnFUDebugListener listener) {
            r.debugListener = listener;
            return this;
        }

        public Builder setNeedAnimoji3D(boolean need) {
            r.needAnimoji3D = need;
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
            r.needFaceBeauty = need;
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
