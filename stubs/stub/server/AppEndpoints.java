package stub.server;

/**
 * Part of the stand-in for the app's server: the app's releases. The app asks for the newest with
 * its own version (v1/appVersion/appversion; binding calls it too, as a probe of the connection):
 * the answer is the newest release when that is newer than the app's, else no data.
 */
public class AppEndpoints implements Endpoints {

    /** A release: its version, where it is had, and force 1 when older versions must update. */
    public static class Release {
        public String version;
        public String url;
        public int force;
    }

    private Release newest;

    @Override
    public void register(StubServer server) {
        server.route("GET", "v1/appVersion/appversion", this::newest);
    }

    /** A new release of the app is out. */
    public synchronized void publish(String version, String url, boolean force) {
        newest = new Release();
        newest.version = version;
        newest.url = url;
        newest.force = force ? 1 : 0;
    }

    private synchronized Reply newest(Request request) {
        return newest != null && newer(newest.version, request.param("cur_version")) ? Reply.ok(newest) : Reply.ok();
    }

    /** Whether version a is after b, compared number by number ("1.10" is after "1.9"). */
    private static boolean newer(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? Integer.parseInt(as[i]) : 0;
            int y = i < bs.length && !bs[i].isEmpty() ? Integer.parseInt(bs[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
