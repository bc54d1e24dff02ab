package com.fenrevo.iotvideo.iotvideoplayer.player;

/**
 * Stand-in for the IoTVideo SDK's P2P link to a tVersion 1 device (native code and a device that
 * can't be had): a plain stand-in with no device behind it. play reports the link connecting (2)
 * and connected (3); stop reports it stopped (7).
 */
public class TransmissionConnection {

    public interface OnStatusListener {
        void onStatus(int status);
    }

    public interface OnErrorListener {
        void onError(int code);
    }

    private String tid;
    private OnStatusListener statusListener;
    private OnErrorListener errorListener;

    public void setDataResource(String tid) {
        this.tid = tid;
    }

    public void setStatusListener(OnStatusListener listener) {
        statusListener = listener;
    }

    public void setErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void play() {
        if (tid == null || tid.isEmpty()) {
            if (errorListener != null) {
                errorListener.onError(-1);
            }
            return;
        }
        status(2);
        status(3);
    }

    public void stop() {
        status(7);
    }

    public void release() {
        statusListener = null;
        errorListener = null;
    }

    private void status(int status) {
        if (statusListener != null) {
            statusListener.onStatus(status);
        }
    }
}
