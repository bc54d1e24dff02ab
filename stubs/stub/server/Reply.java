package stub.server;

import com.google.gson.Gson;

/**
 * Part of the stand-in for the app's REST server: an answer in the app's form (HttpBody), code,
 * msg and data; data is JSON (or a given text) that the server sends encrypted.
 */
public class Reply {

    private static final Gson GSON = new Gson();

    final int code;
    final String msg;
    /** The plain data, written when the reply is made (later changes to the object don't show). */
    final String data;

    private Reply(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok() {
        return new Reply(0, "ok", null);
    }

    /** Success with data: a String is sent as it is, anything else as its JSON. */
    public static Reply ok(Object data) {
        return new Reply(0, "ok", data instanceof String ? (String) data : GSON.toJson(data));
    }

    public static Reply error(int code, String msg) {
        return new Reply(code, msg, null);
    }
}
