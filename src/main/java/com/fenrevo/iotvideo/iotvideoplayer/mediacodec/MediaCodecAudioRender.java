/*
 * Plays decoded PCM audio through an AudioTrack and remembers the presentation time of the last
 * buffer written. init reads the sample rate, channel mode and bit width from the AVHeader, maps
 * each to an AudioTrack constant and opens a streaming track that starts playing at once. write
 * pushes each decoded buffer with a blocking write and records its timestamp, which getAudioTimeUs
 * reports. release flushes, stops and frees the track. Calls must run as init, then write
 * repeatedly, then release; write before init or after release returns ERROR_INVALID_OPERATION.
 */
package com.fenrevo.iotvideo.iotvideoplayer.mediacodec;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import androidx.annotation.NonNull;

import com.fenrevo.iotvideo.iotvideoplayer.codec.AVHeader;
import com.fenrevo.iotvideo.utils.LogUtils;

class MediaCodecAudioRender {
    private static final String TAG = "MediaCodecAudioRender";
    /**
     * Presentation time in microseconds of the last written buffer; init resets it to 0, which
     * getAudioTimeUs treats as "no buffer yet".
     */
    private long mCurrentSampleTimeUs;
    /**
     * Null before init, after release, or when the constructor in openAudioTrack threw; write
     * checks for null before using it.
     */
    private AudioTrack mAudioTrack;

    public void init(AVHeader avHeader) {
        LogUtils.i(TAG, "init " + avHeader.toString());
        openAudioTrack(avHeader);
        mCurrentSampleTimeUs = 0;
    }

    public void release() {
        LogUtils.i(TAG, "release");
        stopAudioTrack();
    }

    /**
     * Blocks until the whole buffer is queued and returns AudioTrack's written count or error
     * code. On API 23 and later the playback speed is set again on every call, so a speed change
     * takes effect on the next buffer.
     */
    public int write(@NonNull MediaConstant.MediaCodecOutputBuffer mediaCodecOutputBuffer,
            int speed) {
        int written;
        if (mAudioTrack == null) {
            return AudioTrack.ERROR_INVALID_OPERATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only two speeds exist: 0 gives normal 1.0x playback, and any other value, such as 1
            // or 4, gives 2.0x.
            float rate = speed == 0 ? 1.0f : 2.0f;
            mAudioTrack.setPlaybackParams(PlaybackParamsFactory.createPlaybackParams().setSpeed(rate));
            written = mAudioTrack.write(mediaCodecOutputBuffer.outputBuffer,
                    mediaCodecOutputBuffer.bufferInfo.size, AudioTrack.WRITE_BLOCKING);
        } else {
            written = mAudioTrack.write(mediaCodecOutputBuffer.outputBuffer,
                    mediaCodecOutputBuffer.bufferInfo.size, AudioTrack.WRITE_BLOCKING);
        }
        // The timestamp is updated even when write returned an error code.
        mCurrentSampleTimeUs = mediaCodecOutputBuffer.bufferInfo.presentationTimeUs;
        return written;
    }

    public AudioTrack getAudioTrack() {
        return mAudioTrack;
    }

    public long getAudioTimeUs() {
        // Until a buffer with a nonzero timestamp has been written, this falls back to the
        // monotonic clock (nanoTime / 1000). A nanoTime of 5,000,000,000 therefore gives 5,000,000
        // µs.
        if (mCurrentSampleTimeUs == 0) {
            return System.nanoTime() / 1000;
        }
        return mCurrentSampleTimeUs;
    }

    private void openAudioTrack(AVHeader avHeader) {
        int sampleRate = getSampleRate(avHeader);
        int channelLayout = getChannelLayout(avHeader);
        int sampleFormat = getSampleFormat(avHeader);
        try {
            int trackBufSize = AudioTrack.getMinBufferSize(sampleRate, channelLayout,
                    sampleFormat);
            // The buffer is twice the minimum size; for example, a minimum of 1280 bytes gives
            // 2560. A constructor or play failure is logged and swallowed, so callers see the
            // failure only as a null track or a failed write.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channelLayout, sampleFormat, 2 * trackBufSize,
                    AudioTrack.MODE_STREAM);
            LogUtils.i(TAG, "openAudioTrack Audio Track min buffer size:" + trackBufSize);
            mAudioTrack.play();
        } catch (Exception e) {
            LogUtils.e(TAG, "error: " + e.getMessage());
        }
    }

    private void stopAudioTrack() {
        if (mAudioTrack != null) {
            // flush runs before stop, so queued samples that have not played are dropped rather
            // than drained.
            mAudioTrack.flush();
            mAudioTrack.stop();
            mAudioTrack.release();
            // Clearing the field makes a second release a no-op and makes later writes fail fast.
            mAudioTrack = null;
        }
    }

    private int getSampleFormat(AVHeader avHeader) {
        // Reads "audio-bit-width" with a default of 1. Only 0 selects 8-bit PCM; 1, a missing key
        // and any other value select 16-bit.
        int format = avHeader.getInteger("audio-bit-width", 1);
        switch (format) {
            case 0:
                return AudioFormat.ENCODING_PCM_8BIT;
            case 1:
                return AudioFormat.ENCODING_PCM_16BIT;
            default:
                return AudioFormat.ENCODING_PCM_16BIT;
        }
    }

    private int getChannelLayout(AVHeader avHeader) {
        // Reads "audio-mode" with a default of 0, which gives mono. Values other than 0 and 1 fall
        // to the default case.
        int layout = avHeader.getInteger("audio-mode", 0);
        switch (layout) {
            case 0:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 1:
                return AudioFormat.CHANNEL_IN_STEREO;
            default:
                return AudioFormat.CHANNEL_OUT_FRONT_CENTER;
        }
    }

    private int getSampleRate(AVHeader avHeader) {
        // Each listed rate passes through unchanged. A missing key or an unlisted value, such as
        // 7000, becomes 8000.
        int rate = avHeader.getInteger("audio-sample-rate", 8000);
        int sampleRate;
        switch (rate) {
            case 8000:
                sampleRate = 8000;
                break;
            case 11025:
                sampleRate = 11025;
                break;
            case 16000:
                sampleRate = 16000;
                break;
            case 22050:
                sampleRate = 22050;
                break;
            case 32000:
                sampleRate = 32000;
                break;
            case 44100:
                sampleRate = 44100;
                break;
            case 48000:
                sampleRate = 48000;
                break;
            case 12000:
                sampleRate = 12000;
                break;
            case 24000:
                sampleRate = 24000;
                break;
            case 64000:
                sampleRate = 64000;
                break;
            case 96000:
                sampleRate = 96000;
                break;
            default:
                sampleRate = 8000;
        }
        return sampleRate;
    }
}
