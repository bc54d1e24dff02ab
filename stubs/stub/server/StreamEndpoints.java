package stub.server;

import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Part of the stand-in for the app's server: what the live view asks beside the camera's data.
 * A 4G camera's SIM card: the days left on its plan and the regions of the card, its plan and the
 * camera. A camera's preset positions: the pictures the app stores for them (served to the preset
 * list) and their removal.
 * The state is kept here, for tests to set and read.
 */
public class StreamEndpoints implements Endpoints {

    /** Days left on a SIM card's plan, by ICCID; a card not listed has 30. */
    public final Map<String, Integer> simDays = new HashMap<>();
    /** The regions (MCC) of a SIM card, its plan and its camera, by ICCID; not listed: all 001. */
    public final Map<String, String[]> simRegions = new HashMap<>();
    /** The preset pictures stored, by file name "<tid>-pos-<pos>.jpg", served under preset_pos/. */
    public final Map<String, byte[]> presetPictures = new HashMap<>();
    /** The preset positions removed from a camera, by tid. */
    public final Map<String, Set<String>> deletedPresets = new HashMap<>();

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "v1/sim/getPackageQueueLastTime", this::simPlan);
        server.route("GET", "v1/sim/getMccRegion", this::simRegion);
        server.route("POST", "v1/device/device_p_pos", this::storePresetPicture);
        server.route("POST", "v1/device/device_p_pos_d", this::deletePreset);
        server.download("preset_pos", this::presetPicture);
    }

    /** iccid: {"lastTime": days left}, 0 once the plan has run out. */
    private synchronized Reply simPlan(Request request) {
        JsonObject plan = new JsonObject();
        plan.addProperty("lastTime", simDays.getOrDefault(request.param("iccid"), 30));
        return Reply.ok(plan);
    }

    /** iccid: {"simMccRegion", "packageMccRegion", "deviceMccRegion"}. */
    private synchronized Reply simRegion(Request request) {
        String[] regions = simRegions.getOrDefault(request.param("iccid"), new String[]{"001", "001", "001"});
        JsonObject answer = new JsonObject();
        answer.addProperty("simMccRegion", regions[0]);
        answer.addProperty("packageMccRegion", regions[1]);
        answer.addProperty("deviceMccRegion", regions[2]);
        return Reply.ok(answer);
    }

    /** tid and pos (the app sends it unencrypted) with the picture as a multipart file: keeps it. */
    private synchronized Reply storePresetPicture(Request request) {
        String tid = request.param("tid");
        if (server.area(DeviceEndpoints.class).device(request.account(), tid) == null) {
            return DeviceEndpoints.noDevice(request);
        }
        presetPictures.put(tid + "-pos-" + request.plainParam("pos") + ".jpg", request.file());
        return Reply.ok();
    }

    /** preset_pos/<tid>-pos-<pos>.jpg: the picture stored for the preset. */
    private synchronized byte[] presetPicture(URI uri) throws FileNotFoundException {
        byte[] picture = presetPictures.get(uri.getPath().substring("/preset_pos/".length()));
        if (picture == null) {
            throw new FileNotFoundException(uri.getPath());
        }
        return picture;
    }

    /** body tid, pos: the preset is gone. */
    private synchronized Reply deletePreset(Request request) {
        String tid = request.body("tid");
        if (server.area(DeviceEndpoints.class).device(request.account(), tid) == null) {
            return DeviceEndpoints.noDevice(request);
        }
        deletedPresets.computeIfAbsent(tid, t -> new TreeSet<>()).add(request.body("pos"));
        presetPictures.remove(tid + "-pos-" + request.body("pos") + ".jpg");
        return Reply.ok();
    }
}
