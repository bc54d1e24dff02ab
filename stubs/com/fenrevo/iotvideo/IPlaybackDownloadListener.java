package com.fenrevo.iotvideo;

import com.fenrevo.iotvideo.messagemgr.DownloadFileHead;

/**
 * Part of the stand-in for the IoTVideo SDK (see PlaybackFileDownloader): the progress of a file
 * download from the device's SD card.
 */
public interface IPlaybackDownloadListener {
    void onPrepared(DownloadFileHead head);

    void onFailure(int code, String msg);

    void onPause();

    void onReceiveFileData(byte[] data);

    void onSuccess();
}
