package com.fenrevo.iotvideo.iotvideoplayer.mediacodec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Part of the stand-in for the IoTVideo SDK: a decoded buffer and its info, as the SDK's decoders
 * hand them to the renderers.
 */
public class MediaConstant {

    public static class MediaCodecOutputBuffer {
        public ByteBuffer outputBuffer;
        public MediaCodec.BufferInfo bufferInfo;
    }
}
