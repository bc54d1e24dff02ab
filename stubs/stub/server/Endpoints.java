package stub.server;

/**
 * Part of the stand-in for the app's REST server: one area of its endpoints (users, devices,
 * shares, ...), each in its own class, listed once in StubServer.AREAS.
 */
public interface Endpoints {

    /** Adds the area's routes, e.g. server.route("GET", "v1/user/user", this::login). */
    void register(StubServer server);

    /** The work of one route. */
    interface Handler {
        Reply handle(Request request) throws Exception;
    }
}
