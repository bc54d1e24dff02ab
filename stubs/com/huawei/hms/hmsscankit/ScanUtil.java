package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for HMS Scan Kit (not served), the members the app calls: finding a code in a
 * picture, handed on to ZXing.
 */
public class ScanUtil {

    /** The codes found in the picture (QR codes only, the one format the app asks for); none if it holds none. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int type : options.types) {
            if (type == HmsScan.QRCODE_SCAN_TYPE) {
                formats.add(BarcodeFormat.QR_CODE);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (options.photoMode) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new HmsScan[]{new HmsScan(new MultiFormatReader().decode(image, hints).getText())};
        } catch (NotFoundException e) {
            // ZXing's finder misses a few clean codes; a picture that is only the code is read whole
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                return new HmsScan[]{new HmsScan(new MultiFormatReader().decode(image, hints).getText())};
            } catch (NotFoundException notPure) {
                return new HmsScan[0];
            }
        }
    }
}
