package com.fenrevo.iotvideo.iotvideoplayer.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IoTVideo SDK's listing of the recordings on a device's SD card (native code,
 * and a device that can't be had): the cards are kept here, in the app's process, by device id,
 * and what stands for the device (a test) puts its recordings on them with putFile.
 * PlaybackFileDownloader reads a recording's bytes from here.
 */
public final class PlaybackFileList {

    /** A recording on the card: its bounds (ms since 1970), the event that recorded it ("PIR", ...). */
    public static final class PlaybackFile {
        public final long startTime;
        public final long endTime;
        public final String recordType;
        final byte[] data;

        PlaybackFile(long startTime, long endTime, String recordType, byte[] data) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.recordType = recordType;
            this.data = data;
        }
    }

    private static final Map<String, List<PlaybackFile>> cards = new HashMap<>();

    private PlaybackFileList() {
    }

    /** The device recorded a file (one that starts at the same time is replaced). */
    public static synchronized void putFile(String deviceId, long startTime, long endTime, String recordType, byte[] data) {
        List<PlaybackFile> card = cards.computeIfAbsent(deviceId, id -> new ArrayList<>());
        card.removeIf(file -> file.startTime == startTime);
        card.add(new PlaybackFile(startTime, endTime, recordType, data));
        card.sort((a, b) -> Long.compare(b.startTime, a.startTime));
    }

    /** The recordings that overlap startTime to endTime, newest first. */
    public static synchronized List<PlaybackFile> queryFiles(String deviceId, long startTime, long endTime) {
        List<PlaybackFile> files = new ArrayList<>();
        for (PlaybackFile file : cards.getOrDefault(deviceId, new ArrayList<>())) {
            if (file.startTime <= endTime && file.endTime >= startTime) {
                files.add(file);
            }
        }
        return files;
    }

    /** The recording that starts at startTime, or null. */
    public static synchronized PlaybackFile file(String deviceId, long startTime) {
        for (PlaybackFile file : cards.getOrDefault(deviceId, new ArrayList<>())) {
            if (file.startTime == startTime) {
                return file;
            }
        }
        return null;
    }
}
