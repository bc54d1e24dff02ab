package stub.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server: cloud storage for sale (the cloud services), the
 * devices' orders (cloud storage, type 0, and 4G data, type 2), checkout with PayPal and the free
 * cloud storage trial. PayPal (billing) can't be had: the server takes no payment that a test did
 * not set up. A checkout's nonce is paid only once a test has said the payment gateway took it
 * (acceptPayment); until then paying with it answers NOT_PAID. Cloud storage bought for a device
 * runs on from the end of what it has (cloudEnd).
 */
public class PayEndpoints implements Endpoints {

    /** The gateway has taken no payment for the nonce. */
    public static final int NOT_PAID = -4060;
    /** The device has had its free cloud storage. */
    public static final int FREE_TRIAL_TAKEN = -4061;
    /** No cloud service or 4G package of that id. */
    public static final int NO_SUCH_PACKAGE = -4062;
    /** The free trial's length, in days. */
    public static final int FREE_TRIAL_DAYS = 30;

    private static final long DAY = 24 * 3600;

    /** A cloud storage package on sale. */
    public static class CloudService {
        public final long id;
        public final String packageName;
        /** The price with its currency symbol first, e.g. "$2.99". */
        public final String newPrice;
        public final int days;

        CloudService(long id, String packageName, String newPrice, int days) {
            this.id = id;
            this.packageName = packageName;
            this.newPrice = newPrice;
            this.days = days;
        }
    }

    /** An order as the app's Order reads it; status 1 paid. */
    public static class Order {
        public long id;
        public long uid;
        public String tid;
        public long did;
        public long nPayTime;
        public String payPrice;
        public String tServiceId;
        public long tStartTime;
        public long tEndTime;
        public String csContent;
        public int status = 1;
        public long accessId;
        transient int type;
        transient String nonce;
    }

    private StubServer server;
    private long lastOrderId;
    /** The cloud storage packages on sale. */
    public final List<CloudService> cloudServices = new ArrayList<>(List.of(
            new CloudService(1, "Cloud storage, 1 month", "$2.99", 30),
            new CloudService(2, "Cloud storage, 1 year", "$29.99", 365)));
    /** Every order, in the order they were made. */
    public final List<Order> orders = new ArrayList<>();
    private final Set<String> acceptedNonces = new HashSet<>();

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "v1/cloudService/cloudServices", this::cloudServices);
        server.route("POST", "v1/pay/getPayPalToken", this::payPalToken);
        server.route("POST", "v1/pay/payPalPay", this::payWithPayPal);
        server.route("POST", "v1/pay/free_cloud", this::freeCloud);
        server.route("GET", "v1/cloudOrder/cloudOrder_l_t", this::latestOrders);
        server.route("GET", "v1/cloudOrder/cloudOrders_d_t", this::deviceOrders);
        server.route("GET", "v1/cloudOrder/cloudOrders_t", this::allOrders);
    }

    /** For tests: the payment gateway took the payment of this PayPal nonce. */
    public synchronized void acceptPayment(String nonce) {
        acceptedNonces.add(nonce);
    }

    /** The end (epoch seconds) of the device's cloud storage, 0 when it never had any. */
    public synchronized long cloudEnd(DeviceEndpoints.Device device) {
        long end = 0;
        for (Order order : orders) {
            if (order.type == 0 && order.tid.equals(device.tid)) {
                end = Math.max(end, order.tEndTime);
            }
        }
        return end;
    }

    /** Whether the device has had its free cloud storage. */
    public synchronized boolean hadFreeTrial(DeviceEndpoints.Device device) {
        for (Order order : orders) {
            if (order.tid.equals(device.tid) && "free".equals(order.tServiceId)) {
                return true;
            }
        }
        return false;
    }

    /** param type "0": the cloud storage packages on sale. */
    private Reply cloudServices(Request request) {
        return Reply.ok(request.param("type").equals("0") ? cloudServices : List.of());
    }

    /** body csid, iccid, packageNumber: a client token for one PayPal checkout, as a JSON text. */
    private Reply payPalToken(Request request) {
        if (request.account() == null) {
            return DeviceEndpoints.noDevice(request);
        }
        return Reply.ok(new Gson().toJson("sandbox_" + UUID.randomUUID()));
    }

    /**
     * body csid (cloud) or iccid and packageNumber (4G), did, tid, accessId, nonce: the order
     * the paid nonce bought; asked again with the same nonce, the same order.
     */
    private synchronized Reply payWithPayPal(Request request) {
        Account account = request.account();
        DeviceEndpoints.Device device = server.area(DeviceEndpoints.class).deviceById(account, request.body("did"));
        if (device == null) {
            return DeviceEndpoints.noDevice(request);
        }
        String nonce = request.body("nonce");
        for (Order order : orders) {
            if (nonce.equals(order.nonce)) {
                return Reply.ok(order);
            }
        }
        if (!acceptedNonces.contains(nonce)) {
            return Reply.error(NOT_PAID, "the payment was not received");
        }
        Order order;
        String iccid = request.body("iccid");
        if (iccid.isEmpty()) {
            CloudService service = cloudServices.stream()
                    .filter(s -> String.valueOf(s.id).equals(request.body("csid"))).findFirst().orElse(null);
            if (service == null) {
                return Reply.error(NO_SUCH_PACKAGE, "no such cloud service");
            }
            long start = Math.max(System.currentTimeMillis() / 1000, cloudEnd(device));
            order = addOrder(account, device, request, 0, service.newPrice, String.valueOf(service.id), service.packageName, start, start + service.days * DAY);
        } else {
            JsonObject offer = server.area(SimEndpoints.class).buy(iccid, request.body("packageNumber"));
            if (offer == null) {
                return Reply.error(NO_SUCH_PACKAGE, "no such 4G package");
            }
            order = addOrder(account, device, request, 2, offer.get("newPrice").getAsString(), offer.get("packageNumber").getAsString(),
                    offer.get("packageName").getAsString(), offer.get("startTime").getAsLong(), offer.get("expirationTime").getAsLong());
        }
        order.nonce = nonce;
        return Reply.ok(order);
    }

    /** body did, tid, accessId: the device's free cloud storage, once per device. */
    private synchronized Reply freeCloud(Request request) {
        Account account = request.account();
        DeviceEndpoints.Device device = server.area(DeviceEndpoints.class).deviceById(account, request.body("did"));
        if (device == null) {
            return DeviceEndpoints.noDevice(request);
        }
        if (hadFreeTrial(device)) {
            return Reply.error(FREE_TRIAL_TAKEN, "the device has had its free cloud storage");
        }
        long start = Math.max(System.currentTimeMillis() / 1000, cloudEnd(device));
        return Reply.ok(addOrder(account, device, request, 0, "$0", "free", "Free cloud storage, " + FREE_TRIAL_DAYS + " days",
                start, start + FREE_TRIAL_DAYS * DAY));
    }

    private Order addOrder(Account account, DeviceEndpoints.Device device, Request request, int type, String price,
                           String serviceId, String content, long start, long end) {
        Order order = new Order();
        order.id = ++lastOrderId;
        order.uid = account.id;
        order.tid = device.tid;
        order.did = device.id;
        order.nPayTime = System.currentTimeMillis() / 1000;
        order.payPrice = price;
        order.tServiceId = serviceId;
        order.tStartTime = start;
        order.tEndTime = end;
        order.csContent = content;
        order.accessId = Long.parseLong(request.body("accessId").isEmpty() ? "0" : request.body("accessId"));
        order.type = type;
        orders.add(order);
        return order;
    }

    /** params dids ("12,34"), type: the latest order of each of the account's devices named. */
    private synchronized Reply latestOrders(Request request) {
        List<Order> latest = new ArrayList<>();
        for (String did : request.param("dids").split(",")) {
            List<Order> ofDevice = ordersOf(request, did);
            if (!ofDevice.isEmpty()) {
                latest.add(ofDevice.get(0));
            }
        }
        return Reply.ok(latest);
    }

    /** params did, type: the device's orders, newest first. */
    private synchronized Reply deviceOrders(Request request) {
        if (server.area(DeviceEndpoints.class).deviceById(request.account(), request.param("did")) == null) {
            return DeviceEndpoints.noDevice(request);
        }
        return Reply.ok(ordersOf(request, request.param("did")));
    }

    /** param type: the orders the account made, newest first. */
    private synchronized Reply allOrders(Request request) {
        Account account = request.account();
        if (account == null) {
            return DeviceEndpoints.noDevice(request);
        }
        List<Order> made = new ArrayList<>();
        for (Order order : orders) {
            if (order.uid == account.id && String.valueOf(order.type).equals(request.param("type"))) {
                made.add(0, order);
            }
        }
        return Reply.ok(made);
    }

    /** The orders of type (param) of the account's device of that id, newest first. */
    private List<Order> ordersOf(Request request, String did) {
        List<Order> list = new ArrayList<>();
        if (server.area(DeviceEndpoints.class).deviceById(request.account(), did) != null) {
            for (Order order : orders) {
                if (String.valueOf(order.did).equals(did) && String.valueOf(order.type).equals(request.param("type"))) {
                    list.add(0, order);
                }
            }
        }
        return list;
    }
}
