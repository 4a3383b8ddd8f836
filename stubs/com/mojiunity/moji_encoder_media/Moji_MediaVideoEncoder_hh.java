// Stand-in for the face-effect SDK's hardware video encoder: only counts the frames it is given.
package com.mojiunity.moji_encoder_media;

import android.opengl.EGLContext;

import com.mojiunity.moji_gles.Moji_ProgramTextureWatermark;

public class Moji_MediaVideoEncoder_hh extends Moji_MediaEncoder_hh {
    private final int width;
    private final int height;
    private EGLContext eglContext;
    private volatile int frames;

    public Moji_MediaVideoEncoder_hh(Moji_MediaMuxerWrapper_hh muxer, MojiMediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        this.width = width;
        this.height = height;
    }

    public void setEglContext(EGLContext context) {
        eglContext = context;
    }

    // Returns false once the muxer has stopped.
    public boolean frameAvailableSoon(int texId, float[] mvpMatrix, float[] texMatrix, Moji_ProgramTextureWatermark watermark) {
        if (!muxer.isRecording()) {
            return false;
        }
        frames++;
        return true;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
