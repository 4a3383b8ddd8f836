// Stand-in for the face-effect SDK's hardware audio encoder: records nothing.
package com.mojiunity.moji_encoder_media;

public class Moji_MediaAudioEncoder_hh extends Moji_MediaEncoder_hh {

    public Moji_MediaAudioEncoder_hh(Moji_MediaMuxerWrapper_hh muxer, MojiMediaEncoderListener listener) {
        super(muxer, listener);
    }
}
