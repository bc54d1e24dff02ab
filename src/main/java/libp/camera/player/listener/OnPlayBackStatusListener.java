package libp.camera.player.listener;

/**
 * The state of an SD-card playback: status and error codes, the play time, and the end of a file
 * (its start time, or 0).
 */
public interface OnPlayBackStatusListener {
    void onStatus(int status);

    void onError(int code);

    void onPlayTime(long time);

    void onFileFinish(long time);
}
