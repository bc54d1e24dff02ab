package com.huawei.hms.ml.scan;

/**
 * Stand-in for HMS Scan Kit (not served), the members the app calls: which code formats to look
 * for, and whether the picture is a photo (read more thoroughly) rather than a preview frame.
 */
public class HmsScanAnalyzerOptions {

    public final int[] types;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int[] types, boolean photoMode) {
        this.types = types;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int[] types = new int[0];
        private boolean photoMode;

        public Creator setHmsScanTypes(int... types) {
            this.types = types;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(types, photoMode);
        }
    }
}
