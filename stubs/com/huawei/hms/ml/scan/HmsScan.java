package com.huawei.hms.ml.scan;

/**
 * Stand-in for HMS Scan Kit (not served), the members the app calls: a code found in a picture
 * or in the camera preview, with the text it holds.
 */
public class HmsScan {

    /** The QR code format, for HmsScanAnalyzerOptions and RemoteView. */
    public static final int QRCODE_SCAN_TYPE = 1;

    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    /** The text the code holds. */
    public String getOriginalValue() {
        return originalValue;
    }
}
