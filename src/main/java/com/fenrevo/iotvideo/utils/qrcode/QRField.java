package com.fenrevo.iotvideo.utils.qrcode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The tag (0 to 255) under which a field goes into a bind QR code (DataBindQR.toQRString).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface QRField {
    int value();
}
