package dormetro.iotviewapp.binddev.util;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP link to a camera's access point while binding. Each step is an Observable that does its
 * I/O on the io scheduler when subscribed, so that a retry runs it again.
 */
public class UtilSocket {

    private static final int TIMEOUT_MS = 5000;
    private volatile Socket socket;

    /** Opens a new link (closing the one before). */
    public Observable<Boolean> connect(String host, int port) {
        return Observable.fromCallable(() -> {
            close();
            InetSocketAddress address = new InetSocketAddress(host, port);
            // Runs and tests on this machine set iotview.camera (host:port of the stand-in camera)
            String camera = System.getProperty("iotview.camera");
            if (!TextUtils.isEmpty(camera)) {
                int colon = camera.lastIndexOf(':');
                address = new InetSocketAddress(camera.substring(0, colon), Integer.parseInt(camera.substring(colon + 1)));
            }
            Socket opened = new Socket();
            opened.connect(address, TIMEOUT_MS);
            opened.setSoTimeout(TIMEOUT_MS);
            socket = opened;
            return true;
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> send(byte[] data) {
        return Observable.fromCallable(() -> {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            return true;
        }).subscribeOn(Schedulers.io());
    }

    /** Reads what the camera answers into buffer, as much as fits. */
    public Observable<Boolean> receive(byte[] buffer) {
        return Observable.fromCallable(() -> socket.getInputStream().read(buffer) > 0).subscribeOn(Schedulers.io());
    }

    public void close() {
        Socket opened = socket;
        socket = null;
        if (opened != null) {
            try {
                opened.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }
}
