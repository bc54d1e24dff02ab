package com.fenrevo.iotvideo.utils;

import android.util.Log;

/**
 * Part of the stand-in for the IoTVideo SDK: its log, on Android's.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
