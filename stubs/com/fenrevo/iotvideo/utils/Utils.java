package com.fenrevo.iotvideo.utils;

/**
 * Part of the stand-in for the IoTVideo SDK: the text of a link error code.
 */
public class Utils {

    public static String getErrorDescription(int errorCode) {
        return "IoTVideo error " + errorCode;
    }
}
