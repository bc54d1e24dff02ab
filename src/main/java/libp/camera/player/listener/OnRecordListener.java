package libp.camera.player.listener;

/**
 * A recording of the video to a file: started, the recorded duration, stopped with a code.
 */
public interface OnRecordListener {
    void onStartRecord();

    void onRecordTime(long duration);

    void onStopRecord(int code);
}
