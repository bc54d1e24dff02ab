package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the SIM cards of the 4G cameras, by ICCID, as their
 * operator (which can't be had) tells the server: a card's data plans ({status (0 queued, 1 in
 * use, 2 ended), expirationTime (epoch s), remainData (MB)}), its daily use and its regions
 * (MCC); the operator's part is a test's (addPackage, use, setRegion). The plans on sale
 * (renewList) are bought through PayEndpoints, which adds them to the card (buy). The operator's
 * answers reach the app as a JSON text ({"code":0,"data":...}) in a quoted string, as it unquotes
 * them.
 */
public class SimEndpoints implements Endpoints {

    private static final long DAY = 24 * 3600;

    /** The 4G data plans on sale for every card: packageNumber, packageName, newPrice, flow (MB), days. */
    public final List<JsonObject> renewList = List.of(
            offer("4G-1G-30", "1 GB, 30 days", "$4.99", 1024, 30),
            offer("4G-5G-30", "5 GB, 30 days", "$9.99", 5120, 30));
    private final Map<String, JsonArray> packages = new HashMap<>();
    /** Each card's daily use: {date (yyyy-MM-dd), usedData (MB)}. */
    private final Map<String, JsonArray> usage = new HashMap<>();
    /** Each card's regions: {simMccRegion (its home), deviceMccRegion (the network it is on)}. */
    private final Map<String, JsonObject> regions = new HashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("GET", "v1/sim/get_package_manage", request -> operatorAnswer(packages.getOrDefault(request.param("iccid"), new JsonArray())));
        server.route("GET", "v1/sim/get_device_renew_list", request -> operatorAnswer(new Gson().toJsonTree(renewList)));
        server.route("GET", "v1/sim/usagelog", request -> operatorAnswer(usage.getOrDefault(request.param("iccid"), new JsonArray())));
        server.route("GET", "v1/sim/get_device_current_package_usage", this::currentUsage);
        server.route("GET", "v1/sim/getMccRegion", this::mccRegion);
    }

    private static JsonObject offer(String packageNumber, String packageName, String newPrice, int flow, int days) {
        JsonObject offer = new JsonObject();
        offer.addProperty("packageNumber", packageNumber);
        offer.addProperty("packageName", packageName);
        offer.addProperty("newPrice", newPrice);
        offer.addProperty("flow", flow);
        offer.addProperty("days", days);
        return offer;
    }

    /** The operator: the card has a plan (in the card's home region). */
    public synchronized void addPackage(String iccid, int status, long expirationTime, int remainData) {
        JsonObject plan = new JsonObject();
        plan.addProperty("status", status);
        plan.addProperty("expirationTime", expirationTime);
        plan.addProperty("remainData", remainData);
        plan.addProperty("mccRegion", region(iccid, "simMccRegion"));
        packages.computeIfAbsent(iccid, i -> new JsonArray()).add(plan);
    }

    /** The operator: the card used that much data (MB) on a day, from its plan in use. */
    public synchronized void use(String iccid, String date, int usedData) {
        JsonObject day = new JsonObject();
        day.addProperty("date", date);
        day.addProperty("usedData", usedData);
        usage.computeIfAbsent(iccid, i -> new JsonArray()).add(day);
        JsonObject plan = planInUse(iccid);
        if (plan != null) {
            plan.addProperty("remainData", Math.max(0, plan.get("remainData").getAsInt() - usedData));
        }
    }

    /** The operator: the card's home region and the region of the network it is on (MCC). */
    public synchronized void setRegion(String iccid, String simMcc, String networkMcc) {
        JsonObject region = new JsonObject();
        region.addProperty("simMccRegion", simMcc);
        region.addProperty("deviceMccRegion", networkMcc);
        regions.put(iccid, region);
    }

    /**
     * A plan on sale bought for the card: it is in use at once, or queued after the card's last
     * plan; the offer with its startTime and expirationTime, or null when none has that number.
     */
    synchronized JsonObject buy(String iccid, String packageNumber) {
        for (JsonObject offer : renewList) {
            if (offer.get("packageNumber").getAsString().equals(packageNumber)) {
                long start = System.currentTimeMillis() / 1000;
                boolean queued = false;
                for (JsonElement plan : packages.getOrDefault(iccid, new JsonArray())) {
                    if (plan.getAsJsonObject().get("status").getAsInt() != 2) {
                        start = Math.max(start, plan.getAsJsonObject().get("expirationTime").getAsLong());
                        queued = true;
                    }
                }
                JsonObject bought = offer.deepCopy();
                bought.addProperty("startTime", start);
                bought.addProperty("expirationTime", start + offer.get("days").getAsInt() * DAY);
                addPackage(iccid, queued ? 0 : 1, bought.get("expirationTime").getAsLong(), offer.get("flow").getAsInt());
                return bought;
            }
        }
        return null;
    }

    private JsonObject planInUse(String iccid) {
        for (JsonElement plan : packages.getOrDefault(iccid, new JsonArray())) {
            if (plan.getAsJsonObject().get("status").getAsInt() == 1) {
                return plan.getAsJsonObject();
            }
        }
        return null;
    }

    /** param iccid: the plan in use ({} when none) with usedData, the card's use in all. */
    private synchronized Reply currentUsage(Request request) {
        String iccid = request.param("iccid");
        JsonObject plan = planInUse(iccid);
        JsonObject current = plan == null ? new JsonObject() : plan.deepCopy();
        int used = 0;
        for (JsonElement day : usage.getOrDefault(iccid, new JsonArray())) {
            used += day.getAsJsonObject().get("usedData").getAsInt();
        }
        current.addProperty("usedData", used);
        return operatorAnswer(current);
    }

    /** param iccid: the card's home region, its plan's and its network's ("" unknown). */
    private synchronized Reply mccRegion(Request request) {
        String iccid = request.param("iccid");
        JsonObject plan = planInUse(iccid);
        JsonObject answer = new JsonObject();
        answer.addProperty("simMccRegion", region(iccid, "simMccRegion"));
        answer.addProperty("packageMccRegion", plan == null ? "" : plan.get("mccRegion").getAsString());
        answer.addProperty("deviceMccRegion", region(iccid, "deviceMccRegion"));
        return Reply.ok(answer);
    }

    private String region(String iccid, String name) {
        return regions.containsKey(iccid) ? regions.get(iccid).get(name).getAsString() : "";
    }

    /** The operator's answer {"code":0,"data":...} as a quoted JSON text. */
    private static Reply operatorAnswer(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return Reply.ok(new Gson().toJson(answer.toString()));
    }
}
