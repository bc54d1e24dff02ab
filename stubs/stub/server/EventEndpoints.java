package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import libp.camera.http.HttpCode;

/**
 * Part of the stand-in for the app's server: the devices' event messages (motion 100, SOS 103,
 * doorbell 104, low battery 105, alarm 106) as the event tab reads them: the days that have
 * events, the events of a span page by page, newest first, and deleting them. An event comes from
 * its device (addEvent, the device's report); each account the device is bound to keeps its own
 * copy, which it deletes alone.
 */
public class EventEndpoints implements Endpoints {

    private StubServer server;
    /** The events of every account, oldest first. */
    public final List<Event> events = new ArrayList<>();

    /** An event as the app reads it (DeviceEvent): createDate in epoch seconds. */
    public static class Event {
        public long uid;
        public long did;
        public int messType;
        public int recordType;
        public int recordLength;
        public long createDate;
        public String imgUrl;
        public String m3u8Url;
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "v1/devMess/devMessDates", this::dates);
        server.route("GET", "v1/devMess/devMess", this::eventPage);
        server.route("POST", "v1/devMess/devMess_d", this::delete);
    }

    /** The device reports an event (recordLength seconds recorded to the cloud, 0 none). */
    public synchronized void addEvent(DeviceEndpoints.Device device, int messType, int recordLength, long createDate, String imgUrl) {
        for (Account account : device.accounts) {
            Event event = new Event();
            event.uid = account.id;
            event.did = device.id;
            event.messType = messType;
            event.recordType = recordLength > 0 ? 1 : 0;
            event.recordLength = recordLength;
            event.createDate = createDate;
            event.imgUrl = imgUrl;
            events.add(event);
        }
    }

    /** The days (yyyy-MM-dd, this machine's time zone) that have events of the filter. */
    private synchronized Reply dates(Request request) {
        Account account = request.account();
        if (account == null) {
            return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        TreeSet<String> days = new TreeSet<>();
        for (Event event : matching(account, request)) {
            days.add(day.format(new Date(event.createDate * 1000)));
        }
        return Reply.ok(days);
    }

    /** The events of the filter made in [startDate, endDate], limit a page, page 1 the newest. */
    private synchronized Reply eventPage(Request request) {
        Account account = request.account();
        if (account == null) {
            return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
        }
        long start = Long.parseLong(request.param("startDate"));
        long end = Long.parseLong(request.param("endDate"));
        List<Event> found = new ArrayList<>();
        for (Event event : matching(account, request)) {
            if (event.createDate >= start && event.createDate <= end) {
                found.add(0, event);
            }
        }
        int limit = Integer.parseInt(request.param("limit"));
        int from = Math.min(found.size(), (Integer.parseInt(request.param("page")) - 1) * limit);
        return Reply.ok(found.subList(from, Math.min(found.size(), from + limit)));
    }

    /** deleteStr: [{"uid","did","createDate"}], the account's own events. */
    private synchronized Reply delete(Request request) {
        Account account = request.account();
        if (account == null) {
            return Reply.error(HttpCode.TOKEN_INVALID, "token invalid");
        }
        for (JsonElement element : JsonParser.parseString(request.body("deleteStr")).getAsJsonArray()) {
            JsonObject gone = element.getAsJsonObject();
            events.removeIf(event -> event.uid == account.id && event.uid == gone.get("uid").getAsLong()
                    && event.did == gone.get("did").getAsLong() && event.createDate == gone.get("createDate").getAsLong());
        }
        return Reply.ok();
    }

    /** The account's events of the devices did names (comma separated, "" all) and of messType ("" all). */
    private List<Event> matching(Account account, Request request) {
        List<String> devices = Arrays.asList(request.param("did").split(","));
        String type = request.param("messType");
        List<Event> found = new ArrayList<>();
        for (Event event : events) {
            if (event.uid == account.id && (request.param("did").isEmpty() || devices.contains(String.valueOf(event.did)))
                    && (type.isEmpty() || type.equals(String.valueOf(event.messType)))) {
                found.add(event);
            }
        }
        return found;
    }
}
