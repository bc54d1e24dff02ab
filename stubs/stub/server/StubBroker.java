package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.JdkSslContext;

/**
 * Part of the stand-in for the app's server: the device cloud's MQTT broker, a Moquette broker on
 * the loopback interface. It speaks TLS only, with the server's certificate, and takes a client
 * only with a certificate the stand-in CA signed (the app's asset mqtt_client.p12, made by
 * tools/stubs-prep.sh) and the username and password of an account's mqttConfig. The server
 * publishes what the devices report through it (publish), and passes the app's wake-up calls on
 * to the devices (DeviceEndpoints.wakeUp).
 */
public class StubBroker {

    private static final String SERVER_CLIENT_ID = "stub-server";

    private final Server broker = new Server();

    StubBroker(StubServer server) throws Exception {
        JdkSslContext tls = new JdkSslContext(server.keys.sslContext(), false, ClientAuth.REQUIRE);
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "disabled");
        config.setProperty("ssl_port", "0");
        config.setProperty("need_client_auth", "true");
        config.setProperty("allow_anonymous", "false");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(config), Collections.singletonList(new WakeUps(server)), () -> tls,
                (clientId, username, password) -> password != null
                        && server.accountByMqttLogin(username, new String(password, StandardCharsets.UTF_8)) != null,
                null);
    }

    /** The broker's address as an mqttConfig names it ("urls"). */
    public String url() {
        return "ssl://localhost:" + broker.getSslPort();
    }

    /** Publishes a message from the server (QoS 1). */
    public void publish(String topic, String payload) {
        MqttPublishMessage message = MqttMessageBuilders.publish()
                .topicName(topic)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build();
        broker.internalPublish(message, SERVER_CLIENT_ID);
    }

    void stop() {
        broker.stopServer();
    }

    /** Wake-up calls (type 30 on keepalive_all) go to the device they name. */
    private static class WakeUps extends AbstractInterceptHandler {
        private final StubServer server;

        WakeUps(StubServer server) {
            this.server = server;
        }

        @Override
        public String getID() {
            return "wake-ups";
        }

        @Override
        public void onPublish(InterceptPublishMessage message) {
            if ("keepalive_all".equals(message.getTopicName())) {
                JsonObject call = JsonParser.parseString(message.getPayload().toString(StandardCharsets.UTF_8)).getAsJsonObject();
                if ("30".equals(call.get("type").getAsString())) {
                    server.area(DeviceEndpoints.class).wakeUp(call.getAsJsonObject("content").get("deviceName").getAsString());
                }
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            StubServer.LOG.warning("broker: " + error);
        }
    }
}
