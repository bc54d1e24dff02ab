package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the app's REST server, which can't be had: a small HTTPS server on this machine
 * that speaks the app's protocol (encrypted query values, body data, token header and response
 * data; see Request and Reply) and keeps its state in memory. Its certificate is signed by the
 * stand-in CA that the app pins (StubKeys).
 *
 * Each area of endpoints is a class of its own (UserEndpoints, ...) listed once in AREAS. The
 * device cloud's MQTT broker (StubBroker) starts and stops with the server.
 * Tests start it with StubServer.start(0) (loopback, a free port); from the command line it is
 * `stub.server.StubServer [port]`. The app is pointed at it with the system property
 * iotview.server=address() (host:port), which UtilHttp reads.
 */
public class StubServer {

    /** The areas of endpoints: a new area is one more entry here. */
    private static final List<Supplier<Endpoints>> AREAS = List.of(
            UserEndpoints::new,
            DeviceEndpoints::new,
            BindEndpoints::new,
            CloudEndpoints::new,
            ShareEndpoints::new,
            DevicePassEndpoints::new,
            EventEndpoints::new,
            AppEndpoints::new,
            PayEndpoints::new,
            SimEndpoints::new,
            DeviceListEndpoints::new,
            H5Endpoints::new,
            StreamEndpoints::new);

    /** The server's log: each call, and what a person would otherwise receive (verify codes). */
    public static final Logger LOG = Logger.getLogger("stub.server");

    final StubKeys keys;
    private final HttpsServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Endpoints.Handler> routes = new HashMap<>();
    private final Map<Class<?>, Endpoints> areas = new HashMap<>();
    /** The device cloud's MQTT broker, which the accounts' mqttConfig names. */
    public final StubBroker broker;
    private final List<Account> accounts = new ArrayList<>();
    private long lastAccountId = 1000;
    /** The server domain of new accounts (a name under the app's own domain, see UtilHttp). */
    public String domain = "cloud-us1.camapp.example";

    private StubServer(int port) throws Exception {
        keys = new StubKeys();
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(keys.sslContext()));
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        broker = new StubBroker(this);
        for (Supplier<Endpoints> supplier : AREAS) {
            Endpoints area = supplier.get();
            areas.put(area.getClass(), area);
            area.register(this);
        }
    }

    /** Starts a server on the loopback interface; port 0 takes a free one. */
    public static StubServer start(int port) throws Exception {
        StubServer server = new StubServer(port);
        server.http.start();
        LOG.info("stand-in server at https://" + server.address() + "/");
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8463);
    }

    /** host:port, the value of iotview.server for the app. */
    public String address() {
        return "localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        broker.stop();
        executor.shutdownNow();
    }

    /** Adds a route: method (GET, POST, PUT, DELETE) and path as HttpApi names them. */
    public void route(String method, String path, Endpoints.Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Adds a plain download (a file, outside the app's protocol) at path (and below), e.g. "h5/h5.zip". */
    public void download(String path, Download content) {
        http.createContext("/" + path, exchange -> {
            byte[] out = new byte[0];
            int status = 200;
            try {
                out = content.bytes(exchange.getRequestURI());
            } catch (Exception e) {
                status = 500;
                LOG.log(Level.WARNING, path, e);
            }
            send(exchange, status, out);
        });
    }

    /** The bytes of a download at the requested address. */
    public interface Download {
        byte[] bytes(java.net.URI uri) throws Exception;
    }

    /** An area of endpoints, e.g. for a test to make the state a device would make. */
    public <T extends Endpoints> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** The account whose mqttConfig has this username and password, or null. */
    synchronized Account accountByMqttLogin(String username, String password) {
        for (Account account : accounts) {
            JsonObject login = account.mqttConfig == null ? null : JsonParser.parseString(account.mqttConfig).getAsJsonObject();
            if (login != null && login.get("username").getAsString().equals(username)
                    && login.get("password").getAsString().equals(password)) {
                return account;
            }
        }
        return null;
    }

    public Account accountByToken(String token) {
        for (Account account : accounts) {
            if (account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    /** The account of a phone number or an email address (either case), or null. */
    public Account findAccount(String phoneOrEmail) {
        for (Account account : accounts) {
            if (account.phone.equals(phoneOrEmail) || account.email.equalsIgnoreCase(phoneOrEmail)) {
                return account;
            }
        }
        return null;
    }

    public Account addAccount() {
        Account account = new Account();
        account.id = ++lastAccountId;
        accounts.add(account);
        return account;
    }

    public void removeAccount(Account account) {
        accounts.remove(account);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(1);
        Endpoints.Handler handler = routes.get(key);
        byte[] out = new byte[0];
        int status = 200;
        try {
            if (handler == null) {
                status = 404;
                LOG.warning(key + " : no such endpoint");
            } else {
                byte[] body = exchange.getRequestBody().readAllBytes();
                Reply reply;
                synchronized (this) {
                    reply = handler.handle(new Request(this, exchange.getRequestURI().getRawQuery(), body,
                            exchange.getRequestHeaders().getFirst("token")));
                }
                LOG.info(key + " : " + reply.code);
                JsonObject json = new JsonObject();
                json.addProperty("code", reply.code);
                json.addProperty("msg", reply.msg);
                json.addProperty("data", reply.data == null ? "" : keys.encrypt(reply.data));
                out = json.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            status = 500;
            LOG.log(Level.WARNING, key, e);
        }
        send(exchange, status, out);
    }

    private static void send(HttpExchange exchange, int status, byte[] out) throws IOException {
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }
}
