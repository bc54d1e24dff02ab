package com.fenrevo.iotvideo.iotvideoplayer.codec;

/**
 * Part of the stand-in for the IoTVideo SDK: the format of a device's stream as named integers
 * ("audio-sample-rate", ...). No device stream comes through the stand-in, so every value is the
 * default the caller gives.
 */
public class AVHeader {

    public int getInteger(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public String toString() {
        return "AVHeader{}";
    }
}
