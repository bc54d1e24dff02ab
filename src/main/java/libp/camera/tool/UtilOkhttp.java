package libp.camera.tool;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Plain downloads (the H5 bundle, shared users' pictures), outside the REST protocol. */
public class UtilOkhttp {

    private static final UtilOkhttp INSTANCE = new UtilOkhttp();
    private final OkHttpClient client = new OkHttpClient();

    public static UtilOkhttp getInstance() {
        return INSTANCE;
    }

    public Call newGetCall(String url) {
        return client.newCall(new Request.Builder().url(url).get().build());
    }
}
