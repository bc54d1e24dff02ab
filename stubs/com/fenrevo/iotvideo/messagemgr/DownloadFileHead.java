package com.fenrevo.iotvideo.messagemgr;

/**
 * Part of the stand-in for the IoTVideo SDK: the head of a file the device sends (its size).
 */
public class DownloadFileHead {

    private final long fileTotalSize;

    public DownloadFileHead(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    @Override
    public String toString() {
        return "DownloadFileHead{fileTotalSize=" + fileTotalSize + "}";
    }
}
