/*
 * Builds the binding QR code that carries WiFi name and password, encryption, language, uid, a
 * timestamp, time zone and region. getQrCodeBitmap fills a new instance and then getBitmap renders
 * toQRString through CodeUtils. toQRString reads the @QRField-annotated fields by reflection,
 * orders them by index through sortFieldList, and writes each one as hex key, hex length and
 * value. Null values, empty strings and zero numbers are left out of the string.
 */
package libp.camera.player.data;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.fenrevo.iotvideo.utils.qrcode.QRField;
import com.fenrevo.zxing.util.CodeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libp.camera.http.UtilHttp;
import libp.camera.player.type.LanguageEnum;
import libp.camera.tool.UtilString;
import libp.camera.tool.UtilTime;

public class DataBindQR {
    // WiFi名
    @QRField(0)
    public String ssid;
    // WiFi密码
    @QRField(1)
    public String pass;
    // 加密方式
    @QRField(2)
    public String enc;
    // 显示语言
    @QRField(4)
    public String language;
    // UID
    @QRField(6)
    public String uid;
    // 绑定时间
    @QRField(7)
    public String time;
    // 时区
    @QRField(9)
    public String timeZone;
    // 区域信息
    @QRField(11)
    public String region;


    /**
     * @param size 二维码大小
     */
    public static Bitmap getQrCodeBitmap(long uid, long timestap, LanguageEnum type, String ssid,
                                         String pwd, int size) {
        DataBindQR vqrBean;
        vqrBean = new DataBindQR();
        vqrBean.ssid = UtilString.encode(ssid, 2);
        vqrBean.pass = UtilString.encode(pwd, 3);
        vqrBean.enc = String.valueOf(type.ordinal());
        vqrBean.language = String.valueOf(type.ordinal());
        // With no second domain, region falls back to "nc"; otherwise it is the last
        // dash-separated part of the domain's first dot label, so a first label "cam-eu" gives
        // "eu".
        if (TextUtils.isEmpty(UtilHttp.getInstance().getSecondDomain())) {
            vqrBean.region = "nc";
        } else {
            // Any failure while splitting the domain also falls back to "nc".
            try {
                String[] temp = UtilHttp.getInstance().getSecondDomain().split("\\.");
                temp = temp[0].split("-");
                vqrBean.region = temp[temp.length - 1];
            } catch (Exception e) {
                Log.e(DataBindQR.class.getName(), e.toString());
                vqrBean.region = "nc";
            }
        }
        vqrBean.uid = String.valueOf(uid);
        vqrBean.time = String.valueOf(timestap);
        vqrBean.timeZone = UtilTime.getTimeZone();

        // The QR string carries the WiFi password, so it is not logged
        Log.i(DataBindQR.class.getName(), "vqrBean : " + vqrBean);
        return vqrBean.getBitmap(size);
    }


    /**
     * Renders a length as exactly two uppercase hex digits, so 5 gives "05" and 200 gives "C8". A
     * value of 256 or more throws, and toQRString catches only IllegalAccessException, so the
     * exception leaves getBitmap.
     */
    private static String intToHexStr(int intData) throws IllegalArgumentException {
        String result;
        if (intData < 16) {
            result = "0" + Integer.toHexString(intData).toUpperCase();
        } else if (intData < 256) {
            result = Integer.toHexString(intData).toUpperCase();
        } else {
            throw new IllegalArgumentException("qr length 0-256");
        }
        return result;
    }

    /**
     * Scans indexes 0 to 255 and, for each one, takes the first field carrying that index. Fields
     * without the annotation, or with an index already taken, are dropped. The early break fires
     * only once every field has been placed, so any unannotated field makes the scan run all 256
     * indexes.
     */
    private List<Field> sortFieldList(Field[] fields) {
        List<Field> sortFields = new ArrayList<>();
        List<Field> fieldsList = Arrays.asList(fields);

        for (int i = 0; i < 256; i++) {
            if (fieldsList.size() == sortFields.size()) break;
            for (Field field : fieldsList) {
                QRField qrField = field.getAnnotation(QRField.class);
                if (qrField != null && qrField.value() == i) {
                    sortFields.add(field);
                    break;
                }
            }
        }
        return sortFields;
    }

    public Bitmap getBitmap(int size) {
        return CodeUtils.createQRCode(this.toQRString(), size);
    }

    public String toQRString() {
        StringBuilder stringBuilder = new StringBuilder();

        // getDeclaredFields returns fields in no fixed order, so sorting is what fixes the key
        // order in the string.
        List<Field> fields = sortFieldList(getClass().getDeclaredFields());

        for (Field field : fields) {
            QRField qrField = field.getAnnotation(QRField.class);
            if (qrField == null) {
                continue;
            }
            field.setAccessible(true);
            try {
                // The key is the index in hex with no padding, so index 11 gives "B" and index 0
                // gives "0".
                String key = Integer.toHexString(qrField.value()).toUpperCase();

                Object object = field.get(this);
                // For example, a String field at index 9 holding a five-character value appends
                // "9", then "05", then the value.
                if (object instanceof String) {
                    if (!TextUtils.isEmpty(object.toString())) {
                        stringBuilder.append(key);
                        stringBuilder.append(intToHexStr(((String) object).length()));
                        stringBuilder.append(object);
                    }

                } else if (object instanceof Byte) {
                    // Numeric fields are written as decimal text, with the length of that text as
                    // the length, and are omitted when zero.
                    if (!(((Byte) object).byteValue() == 0)) {
                        stringBuilder.append(key);
                        stringBuilder.append(intToHexStr(String.valueOf(object).length()));
                        stringBuilder.append(object);
                    }

                } else if (object instanceof Short) {
                    if (!(((Short) object).shortValue() == 0)) {
                        stringBuilder.append(key);
                        stringBuilder.append(intToHexStr(String.valueOf(object).length()));
                        stringBuilder.append(object);
                    }
                } else if (object instanceof Integer) {
                    if (!(((Integer) object).intValue() == 0)) {
                        stringBuilder.append(key);
                        stringBuilder.append(intToHexStr(String.valueOf(object).length()));
                        stringBuilder.append(object);
                    }
                } else if (object instanceof Long) {
                    if (!(((Long) object).longValue() == 0L)) {
                        stringBuilder.append(key);
                        // In this branch the length goes through Integer.toHexString, so it is
                        // neither padded to two digits nor range-checked.
                        stringBuilder.append(Integer.toHexString(String.valueOf(object).length()));
                        stringBuilder.append(object);
                    }
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }


}
