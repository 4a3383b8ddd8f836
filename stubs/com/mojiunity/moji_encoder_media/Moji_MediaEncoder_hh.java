// Stand-in for the face-effect SDK's hardware media encoder base class.
package com.mojiunity.moji_encoder_media;

public abstract class Moji_MediaEncoder_hh {

    public interface MojiMediaEncoderListener {
        void onPrepared(Moji_MediaEncoder_hh encoder);

        void onStopped(Moji_MediaEncoder_hh encoder);
    }

    protected final Moji_MediaMuxerWrapper_hh muxer;
    private final MojiMediaEncoderListener listener;

    public Moji_MediaEncoder_hh(Moji_MediaMuxerWrapper_hh muxer, MojiMediaEncoderListener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.addEncoder(this);
    }

    void prepare() {
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    void stopped() {
        if (listener != null) {
            listener.onStopped(this);
        }
    }
}
