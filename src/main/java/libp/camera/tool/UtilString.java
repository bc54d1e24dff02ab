package libp.camera.tool;

import java.nio.charset.StandardCharsets;

/**
 * Text for the binding QR code that a camera reads: each UTF-8 byte of the text plus the given
 * shift (modulo 256), written as two hex digits, so that the code holds no plain Wi-Fi name or
 * password.
 */
public class UtilString {

    public static String encode(String text, int shift) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            out.append(String.format("%02x", (b + shift) & 0xFF));
        }
        return out.toString();
    }
}
