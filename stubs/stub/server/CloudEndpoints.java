package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the app's server: cloud storage of the devices' recorded events
 * (which days have events, the events of a span page by page, a signed address to play one,
 * deleting them). The events come from the devices (addEvent); each is kept with its span in
 * epoch seconds, its kind, "<tid>_sys_id<N>_data" (1 motion, 16 key), and the recording the device
 * uploaded, which the playlist's segment of the event serves.
 */
public class CloudEndpoints implements Endpoints {

    private StubServer server;
    /** Each device's events, by tid, in the order they came. */
    public final Map<String, List<Event>> events = new HashMap<>();
    private final byte[] signingKey = new byte[32];

    /** An event a device recorded to the cloud. */
    public static class Event {
        public final long startTime;
        public final long endTime;
        public final String eventId;
        public final String thumbnail;
        final byte[] video;

        Event(long startTime, long endTime, String eventId, String thumbnail, byte[] video) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.eventId = eventId;
            this.thumbnail = thumbnail;
            this.video = video;
        }
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        new SecureRandom().nextBytes(signingKey);
        server.route("GET", "v2/cloudOrder/describeCloudStorageDate", this::dates);
        server.route("GET", "v2/cloudOrder/describeCloudStorageEvents", this::eventPage);
        server.route("GET", "v2/cloudOrder/generateSignedVideoURL", this::signedVideoUrl);
        server.route("POST", "v2/cloudOrder/deleteCloudStorageEvent", this::delete);
        server.download("cloud", this::playlist);
    }

    /** A device uploads an event of kind N (1 motion, 16 key) with its recording. */
    public synchronized void addEvent(String tid, long startTime, long endTime, int kind, String thumbnail, byte[] video) {
        events.computeIfAbsent(tid, t -> new ArrayList<>())
                .add(new Event(startTime, endTime, tid + "_sys_id" + kind + "_data", thumbnail, video));
    }

    /** The days (yyyy-MM-dd, this machine's time zone) that have events: {"data":[...]}. */
    private synchronized Reply dates(Request request) {
        String tid = request.param("tid");
        if (!ownsDevice(request, tid)) {
            return DeviceEndpoints.noDevice(request);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        TreeSet<String> days = new TreeSet<>();
        for (Event event : events.getOrDefault(tid, List.of())) {
            days.add(day.format(new Date(event.startTime * 1000)));
        }
        JsonArray data = new JsonArray();
        days.forEach(data::add);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Reply.ok(answer);
    }

    /**
     * The events that start in [startTime, endTime] (of the kind eventId names, or all), size at a
     * time: context is where the page starts ("" the first) and, in the answer, where the next one
     * does; total counts them all.
     */
    private synchronized Reply eventPage(Request request) {
        String tid = request.param("tid");
        if (!ownsDevice(request, tid)) {
            return DeviceEndpoints.noDevice(request);
        }
        long start = Long.parseLong(request.param("startTime"));
        long end = Long.parseLong(request.param("endTime"));
        String kind = request.param("eventId");
        List<Event> matching = new ArrayList<>();
        for (Event event : events.getOrDefault(tid, List.of())) {
            if (event.startTime >= start && event.startTime <= end && (kind.isEmpty() || event.eventId.endsWith(kind))) {
                matching.add(event);
            }
        }
        int from = request.param("context").isEmpty() ? 0 : Integer.parseInt(request.param("context"));
        int to = Math.min(matching.size(), from + Integer.parseInt(request.param("size")));
        JsonArray page = new JsonArray();
        for (Event event : matching.subList(Math.min(from, to), to)) {
            JsonObject item = new JsonObject();
            item.addProperty("startTime", event.startTime);
            item.addProperty("endTime", event.endTime);
            item.addProperty("thumbnail", event.thumbnail);
            item.addProperty("eventId", event.eventId);
            page.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", matching.size());
        answer.addProperty("context", to < matching.size() ? String.valueOf(to) : "");
        answer.addProperty("videoURL", videoUrl(tid));
        answer.add("events", page);
        return Reply.ok(answer);
    }

    private String videoUrl(String tid) {
        return "https://" + server.address() + "/cloud/" + tid + "/video.m3u8";
    }

    /**
     * videoURL with its expiry and the server's signature of both; without a videoURL, the address
     * of the device's events in [startTime, endTime].
     */
    private Reply signedVideoUrl(Request request) throws Exception {
        String tid = request.param("tid");
        if (!ownsDevice(request, tid)) {
            return DeviceEndpoints.noDevice(request);
        }
        String url = request.param("videoURL").isEmpty()
                ? videoUrl(tid) + "?starttime_epoch=" + request.param("startTime") + "&endtime_epoch=" + request.param("endTime")
                : request.param("videoURL");
        String expiry = request.param("expireTime");
        JsonObject answer = new JsonObject();
        answer.addProperty("signedVideoURL", url + (url.contains("?") ? "&" : "?") + "expiretime=" + expiry + "&sign=" + sign(url + expiry));
        return Reply.ok(answer);
    }

    private String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            signature.append(String.format("%02x", b));
        }
        return signature.toString();
    }

    /**
     * The HLS playlist at a signed address (cloud/<tid>/video.m3u8?starttime_epoch&endtime_epoch,
     * expiretime, sign): one segment per event of the device in that span (cloud/<tid>/<start>.ts,
     * the event's recording); empty if unsigned.
     */
    private synchronized byte[] playlist(URI uri) throws Exception {
        String[] path = uri.getPath().split("/");
        if (path[3].endsWith(".ts")) {
            for (Event event : events.getOrDefault(path[2], List.of())) {
                if (path[3].equals(event.startTime + ".ts")) {
                    return event.video;
                }
            }
            throw new FileNotFoundException(uri.getPath());
        }
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        int signed = query.indexOf("&expiretime=");
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            params.put(pair.substring(0, Math.max(pair.indexOf('='), 0)), pair.substring(pair.indexOf('=') + 1));
        }
        String url = "https://" + server.address() + uri.getRawPath() + "?" + query.substring(0, Math.max(signed, 0));
        if (signed < 0 || !sign(url + params.get("expiretime")).equals(params.get("sign"))) {
            return new byte[0];
        }
        long start = Long.parseLong(params.get("starttime_epoch"));
        long end = Long.parseLong(params.get("endtime_epoch"));
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
        for (Event event : events.getOrDefault(path[2], List.of())) {
            if (event.startTime >= start && event.startTime <= end) {
                m3u8.append("#EXTINF:").append(event.endTime - event.startTime).append(",\n")
                        .append(url, 0, url.lastIndexOf('/') + 1).append(event.startTime).append(".ts\n");
            }
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** data: [{"evnetId"?, "startTime", "endTime"}] (the app's spelling); an event goes by its span. */
    private synchronized Reply delete(Request request) {
        String tid = request.body("tid");
        if (!ownsDevice(request, tid)) {
            return DeviceEndpoints.noDevice(request);
        }
        List<Event> kept = events.getOrDefault(tid, new ArrayList<>());
        for (JsonElement element : JsonParser.parseString(request.body("data")).getAsJsonArray()) {
            JsonObject gone = element.getAsJsonObject();
            kept.removeIf(event -> event.startTime == gone.get("startTime").getAsLong()
                    && event.endTime == gone.get("endTime").getAsLong());
        }
        return Reply.ok();
    }

    private boolean ownsDevice(Request request, String tid) {
        return server.area(DeviceEndpoints.class).device(request.account(), tid) != null;
    }
}
