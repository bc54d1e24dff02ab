package com.fenrevo.iotvideo.iotvideoplayer.player;

import com.fenrevo.iotvideo.IPlaybackDownloadListener;
import com.fenrevo.iotvideo.messagemgr.DownloadFileHead;

/**
 * Stand-in for the IoTVideo SDK's download of SD-card files from a tVersion 1 device (native code
 * and a device that can't be had): a plain stand-in with no device behind it, so each download
 * fails at once with the SDK's listener calls.
 */
public class PlaybackFileDownloader {

    private String deviceId;
    private IPlaybackDownloadListener listener;
    private long downloadFileStartTime;
    private final DownloadFileHead fileHead = new DownloadFileHead(0);

    public void initDownloader(String deviceId, byte channel) {
        this.deviceId = deviceId;
    }

    public void setDownloadListener(IPlaybackDownloadListener listener) {
        this.listener = listener;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getDownloadFileStartTime() {
        return downloadFileStartTime;
    }

    public DownloadFileHead getFileHeadInfo() {
        return fileHead;
    }

    /** 0 idle; the SDK's busy states are 1 and 2. */
    public int getDownloadState() {
        return 0;
    }

    public void downloadPlaybackFile(long startTime, int offset) {
        downloadFileStartTime = startTime;
        if (listener != null) {
            listener.onFailure(-1, "no link to the device " + deviceId);
        }
    }
}
