package info.mqtt.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Stand-in for the MQTT Android service client (info.mqtt.android.service), which the registry
 * does not serve: the calls MqttUtil makes, handed on to paho's MqttAsyncClient in this process
 * (the real client runs paho in an Android service). The paho client is made on the first
 * connect, so a bad server URI fails that connect as it does on a device. As the service's, a
 * closed client calls nothing back, and a connect in progress at close ends.
 */
public class MqttAndroidClient {

    private final String serverUri;
    private final String clientId;
    private MqttCallback callback;
    private volatile MqttAsyncClient client;
    private volatile boolean closed;

    public MqttAndroidClient(Context context, String serverUri, String clientId) {
        this.serverUri = serverUri;
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServerURI() {
        return serverUri;
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
        if (client != null) {
            client.setCallback(callback);
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) throws MqttException {
        if (closed) {
            return null;
        }
        if (client == null) {
            client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
            client.setCallback(callback);
        }
        MqttAsyncClient connecting = client;
        return client.connect(options, userContext, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                answer(connecting, () -> listener.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                answer(connecting, () -> listener.onFailure(token, exception));
            }
        });
    }

    /** A connect's answer goes to its listener; once closed, the connection ends instead. */
    private void answer(MqttAsyncClient connecting, Runnable tell) {
        if (!closed) {
            tell.run();
            return;
        }
        try {
            end(connecting);
        } catch (MqttException e) {
            // close() ended it, crossing the answer
        }
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener listener) throws MqttException {
        return connected().subscribe(topic, qos, userContext, listener);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext, IMqttActionListener listener) throws MqttException {
        return connected().publish(topic, message, userContext, listener);
    }

    public IMqttToken disconnect() throws MqttException {
        return connected().disconnect();
    }

    /**
     * Ends the connection and frees the client (the service's close ends its connection too); a
     * connect in progress, which paho can't close, ends when it is answered (see answer).
     */
    public void close() throws MqttException {
        closed = true;
        if (client != null) {
            client.setCallback(null);
            try {
                end(client);
            } catch (MqttException e) {
                if (e.getReasonCode() != MqttException.REASON_CODE_CONNECT_IN_PROGRESS) {
                    throw e;
                }
            }
            client = null;
        }
    }

    private static void end(MqttAsyncClient paho) throws MqttException {
        if (paho.isConnected()) {
            paho.disconnectForcibly(0, 1000);
        }
        paho.close();
    }

    /** Unbinds from the service: nothing is bound here. */
    public void unregisterResources() {
    }

    private MqttAsyncClient connected() throws MqttException {
        if (client == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return client;
    }
}
