package com.fenrevo.iotvideo.iotvideoplayer.player;

import android.os.Handler;
import android.os.Looper;

import com.fenrevo.iotvideo.IPlaybackDownloadListener;
import com.fenrevo.iotvideo.messagemgr.DownloadFileHead;

import java.util.Arrays;

/**
 * Stand-in for the IoTVideo SDK's download of SD-card files from a device (native code and a
 * device that can't be had): the file is read from the device's card in PlaybackFileList, from
 * the offset on, and handed to the listener on the main thread as the SDK's calls: onPrepared with
 * the head (the size), the data in parts, then onSuccess; a file that is not on the card fails.
 */
public class PlaybackFileDownloader {

    private static final int PART = 32 * 1024;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String deviceId;
    private IPlaybackDownloadListener listener;
    private long downloadFileStartTime;
    private DownloadFileHead fileHead = new DownloadFileHead(0);
    private int downloadState;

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

    /** 0 idle, 1 while a file is being sent. */
    public int getDownloadState() {
        return downloadState;
    }

    public void downloadPlaybackFile(long startTime, int offset) {
        downloadFileStartTime = startTime;
        downloadState = 1;
        PlaybackFileList.PlaybackFile file = PlaybackFileList.file(deviceId, startTime);
        main.post(() -> {
            if (file == null) {
                downloadState = 0;
                listener.onFailure(-1, "no file of " + startTime + " on the card of " + deviceId);
                return;
            }
            fileHead = new DownloadFileHead(file.data.length - offset);
            listener.onPrepared(fileHead);
            for (int from = offset; from < file.data.length; from += PART) {
                listener.onReceiveFileData(Arrays.copyOfRange(file.data, from, Math.min(from + PART, file.data.length)));
            }
            downloadState = 0;
            listener.onSuccess();
        });
    }
}
