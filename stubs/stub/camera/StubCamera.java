package stub.camera;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stub.server.StubKeys;

/**
 * Stand-in for a camera (a device, which can't be had) while it is bound. A Wi-Fi camera takes
 * the Wi-Fi network and the bind data (the account id uid and the bind time) from the app, over
 * the socket of its access point (listen: the app sends them as JSON and is answered
 * {"result":0}) or from the bind QR code it reads on the phone's screen (scan), and then reports
 * itself bound for that account to the cloud; a 4G or PoE camera reports itself online by itself
 * (goOnline), and the app binds it by its NID. The cloud is the stand-in server (its address,
 * host:port), reached over HTTPS as the app reaches it (v2/device/deviceBind, the data encrypted
 * with this machine's stand-in key). The access point's address is fixed in the app; the system
 * property iotview.camera=<listen()'s address> points the app here. The camera can't join the
 * Wi-Fi network it is given: it only keeps its name and password.
 */
public class StubCamera {

    private final String server;
    private final String tid;
    private final String productId;
    private final String nid;
    private final String devType;
    private ServerSocket accessPoint;
    /** The Wi-Fi network the app gave the camera. */
    public volatile String wifiName;
    public volatile String wifiPwd;

    public StubCamera(String server, String tid, String productId, String nid, String devType) {
        this.server = server;
        this.tid = tid;
        this.productId = productId;
        this.nid = nid;
        this.devType = devType;
    }

    /** Opens the access point's socket on the loopback interface; its address, host:port. */
    public String listen() throws IOException {
        accessPoint = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "stub camera " + tid);
        thread.setDaemon(true);
        thread.start();
        return "localhost:" + accessPoint.getLocalPort();
    }

    public void stop() throws IOException {
        if (accessPoint != null) {
            accessPoint.close();
        }
    }

    private void serve() {
        while (!accessPoint.isClosed()) {
            try (Socket app = accessPoint.accept()) {
                JsonObject request = read(app.getInputStream());
                String uid = text(request, "uid");
                String time = text(request, "time");
                boolean complete = request.has("wifiName") && !uid.isEmpty() && !time.isEmpty();
                if (complete) {
                    wifiName = text(request, "wifiName");
                    wifiPwd = text(request, "wifiPwd");
                }
                OutputStream out = app.getOutputStream();
                out.write(("{\"result\":" + (complete ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (complete) {
                    report(uid, time);
                }
            } catch (IOException | JsonParseException e) {
                if (accessPoint.isClosed()) {
                    return;
                }
            }
        }
    }

    /** Reads the bind QR code (DataBindQR) in the picture, and reports the bind it holds. */
    public void scan(Bitmap screen) throws IOException {
        HmsScan[] codes = ScanUtil.decodeWithBitmap(null, screen,
                new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE).create());
        if (codes.length == 0) {
            throw new IOException("no bind QR code in the picture");
        }
        // fields are tag (one hex digit), length (two hex digits), value
        String code = codes[0].getOriginalValue();
        Map<Integer, String> fields = new HashMap<>();
        for (int i = 0; i < code.length(); ) {
            int length = Integer.parseInt(code.substring(i + 1, i + 3), 16);
            fields.put(Character.digit(code.charAt(i), 16), code.substring(i + 3, i + 3 + length));
            i += 3 + length;
        }
        wifiName = unshift(fields.get(0), 2);
        wifiPwd = unshift(fields.get(1), 3);
        report(fields.get(6), fields.get(7));
    }

    /** A 4G or PoE camera that has come online. */
    public void goOnline() throws IOException {
        report("", "");
    }

    /** The Wi-Fi name and password are in the code as hex of each UTF-8 byte plus a shift. */
    private static String unshift(String hex, int shift) {
        if (hex == null) {
            return "";
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) - shift);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private void report(String uid, String time) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("tid", tid);
        data.addProperty("productId", productId);
        data.addProperty("nid", nid);
        data.addProperty("devType", devType);
        data.addProperty("uid", uid);
        data.addProperty("time", time);
        JsonObject body = new JsonObject();
        body.addProperty("data", new StubKeys().encrypt(data.toString()));
        HttpURLConnection call = (HttpURLConnection) new URL("https://" + server + "/v2/device/deviceBind").openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = call.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (call.getResponseCode() != 200) {
            throw new IOException("report: HTTP " + call.getResponseCode());
        }
        call.getInputStream().close();
    }

    /** The app's JSON, read until it is whole (it sends one object and waits for the answer). */
    private static JsonObject read(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
            try {
                return JsonParser.parseString(text.toString(StandardCharsets.UTF_8.name())).getAsJsonObject();
            } catch (JsonParseException e) {
                // more to come
            }
        }
        throw new IOException("the app sent no JSON object");
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }
}
