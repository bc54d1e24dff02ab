package libp.camera.tool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of the app's protocol with its server: AES/CBC/PKCS5Padding under the key from
 * UtilSSLValue, a random 16-byte IV in front of the cipher text; text travels as Base64 of both.
 */
public class UtilAes {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv);
            byte[] sealed = cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            UtilLog.error(UtilAes.class.getName(), " encrypt : " + e);
            return "";
        }
    }

    /** Returns "" for text that is not of this key. */
    public static String decrypt(String text) {
        try {
            return new String(decrypt(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            UtilLog.error(UtilAes.class.getName(), " decrypt : " + e);
            return "";
        }
    }

    /** IV and cipher text as bytes (an encrypted file), to the plain bytes. */
    public static byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        SecretKeySpec key = new SecretKeySpec(UtilSSLValue.getCachedAesKey().getBytes(StandardCharsets.UTF_8), "AES");
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher;
    }
}
