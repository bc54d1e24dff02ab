package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the data plans of the 4G cameras' SIM cards, by
 * ICCID. A plan comes from the SIM card's operator, which can't be had: a test adds it
 * (addPackage), as the operator would.
 */
public class SimEndpoints implements Endpoints {

    /** Each card's plans: {status (0 queued, 1 in use, 2 ended), expirationTime (epoch s), remainData (MB)}. */
    private final Map<String, JsonArray> packages = new HashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("GET", "v1/sim/get_package_manage", this::packages);
    }

    public synchronized void addPackage(String iccid, int status, long expirationTime, int remainData) {
        JsonObject plan = new JsonObject();
        plan.addProperty("status", status);
        plan.addProperty("expirationTime", expirationTime);
        plan.addProperty("remainData", remainData);
        packages.computeIfAbsent(iccid, i -> new JsonArray()).add(plan);
    }

    /**
     * param iccid: the operator's answer {"code":0,"data":[plans]}, which the server passes on as
     * a JSON text (a quoted string, as the app unquotes it).
     */
    private synchronized Reply packages(Request request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", packages.getOrDefault(request.param("iccid"), new JsonArray()));
        return Reply.ok(new Gson().toJson(answer.toString()));
    }
}
