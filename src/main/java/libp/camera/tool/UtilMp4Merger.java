/*
 * Joins a list of MP4 segment files into one MPEG-4 file with a single video track and a single
 * audio track. mergeMp4Files scans the files in order until it has both a video and an audio
 * MediaFormat, which may come from different files. It then hands off to muxTracks, which re-reads
 * every file and copies its samples into a MediaMuxer. Each file's timestamps are shifted by
 * offsets built up from the files before it, and the source files are deleted afterwards.
 * filterValidPaths can be run first to drop and delete segments that isMp4Valid rejects.
 */
package libp.camera.tool;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UtilMp4Merger {

    /**
     * Builds a new list in input order holding the paths that isMp4Valid accepts, and deletes each
     * rejected file from disk as a side effect; an empty input gives an empty list.
     */
    public static List filterValidPaths(List fileList) {
        List list = new ArrayList();
        Iterator it = fileList.iterator();
        while (it.hasNext()) {
            String path = (String) it.next();
            if (isMp4Valid(path)) {
                list.add(path);
            } else {
                new File(path).delete();
            }
        }
        return list;
    }

    /**
     * Any exception while opening the path or reading metadata is logged and reported as FALSE;
     * the retriever is released in finally on both paths.
     */
    public static Boolean isMp4Valid(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            // 9: duration metadata key
            boolean isValid = mediaMetadataRetriever.extractMetadata(9) != null;
            return isValid;
        } catch (Exception e) {
            UtilLog.debug(UtilMp4Merger.class.getName(), " isMp4Valid e : " + e);
            return Boolean.FALSE;
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e2) {
                    UtilLog.debug(UtilMp4Merger.class.getName(), " retriever.release e : " + e2);
                }
            }
        }
    }

    /**
     * Returns false for a null or empty list, and moves a single file to the output path instead
     * of remuxing it. Otherwise the first file with a video track supplies the video format and
     * the first file with an audio track supplies the audio format. For example, if A is
     * video-only and B has both, video comes from A, audio from B, and muxing starts right after
     * B. If no file supplies both, it returns false and no file is deleted.
     */
    public static boolean mergeMp4Files(List fileList, String videoFilePath) {
        if (CollectionUtils.isEmpty(fileList)) {
            return false;
        }
        UtilLog.debug(UtilMp4Merger.class.getName(), "fileList size : " + fileList.size());
        if (fileList.size() == 1) {
            boolean reachEnd = FileUtils.move((String) fileList.get(0), videoFilePath);
            return reachEnd;
        }
        MediaFormat videoFormat = null;
        MediaFormat audioFormat = null;
        Iterator it = fileList.iterator();
        while (it.hasNext()) {
            String path = (String) it.next();
            UtilLog.debug(UtilMp4Merger.class.getName(), "111 fileList index : " + fileList.indexOf(path) + " path : " + path);
            MediaExtractor extractor = new MediaExtractor();
            // A file that cannot be opened is logged and skipped; the extractor is still released
            // below and the scan goes on to the next path.
            try {
                extractor.setDataSource(path);
                if (videoFormat == null) {
                    int videoTrackIndex = findTrackIndex(extractor, "video/");
                    UtilLog.debug(UtilMp4Merger.class.getName(), "videoTrackIndex : " + videoTrackIndex);
                    if (videoTrackIndex >= 0) {
                        extractor.selectTrack(videoTrackIndex);
                        videoFormat = extractor.getTrackFormat(videoTrackIndex);
                    }
                }
                if (audioFormat == null) {
                    int audioTrackIndex = findTrackIndex(extractor, "audio/");
                    UtilLog.debug(UtilMp4Merger.class.getName(), "audioTrackIndex : " + audioTrackIndex);
                    if (audioTrackIndex >= 0) {
                        extractor.selectTrack(audioTrackIndex);
                        audioFormat = extractor.getTrackFormat(audioTrackIndex);
                    }
                }
            } catch (Exception e) {
                UtilLog.error(UtilMp4Merger.class.getName(), "setDataSource e : " + e);
            }
            extractor.release();
            // Checked after every file so scanning stops as soon as both formats are known.
            if (videoFormat != null && audioFormat != null) {
                return muxTracks(videoFormat, audioFormat, fileList, videoFilePath);
            }
        }
        return false;
    }

    /**
     * Writes both tracks into outputPath and returns true if any timestamp offset advanced. One
     * buffer is shared by video and audio reads; it starts at 1 MiB and is only enlarged from a
     * video format's declared max input size.
     */
    private static boolean muxTracks(MediaFormat videoFormat, MediaFormat audioFormat, List fileList, String outputPath) {
        ByteBuffer buffer = ByteBuffer.allocate(1048576);
        MediaMuxer mediaMuxer = null;
        try {
            // The output is MPEG-4. Both tracks must be added before start(), because the
            // muxer refuses new tracks once started.
            mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outVideoTrackIndex = mediaMuxer.addTrack(videoFormat);
            int outAudioTrackIndex = mediaMuxer.addTrack(audioFormat);
            mediaMuxer.start();
            // Running offsets in microseconds, added to each file's own sample times so that every
            // file starts where the previous one ended.
            long videoPtsOffset = 0;
            long audioPtsOffset = 0;
            Iterator it = fileList.iterator();
            while (it.hasNext()) {
                String path = (String) it.next();
                MediaExtractor videoExtractor = null;
                MediaExtractor audioExtractor = null;
                // Last timestamp written for this file, after gap clamping; it starts at 0 for
                // each file and later feeds the offsets.
                long preVideoPts = 0;
                long preAudioPts = 0;
                try {
                    UtilLog.debug(UtilMp4Merger.class.getName(), "222 fileList index : " + fileList.indexOf(path) + " path : " + path);
                    // Video and audio use separate extractors on the same file, each with only one
                    // track selected, so each readSampleData returns samples of just that track
                    // and the two can advance independently.
                    videoExtractor = new MediaExtractor();
                    videoExtractor.setDataSource(path);
                    int inVideoTrackIndex = findTrackIndex(videoExtractor, "video/");
                    boolean isHasVideo = inVideoTrackIndex >= 0;
                    if (isHasVideo) {
                        videoExtractor.selectTrack(inVideoTrackIndex);
                        MediaFormat inVideoFormat = videoExtractor.getTrackFormat(inVideoTrackIndex);
                        // Enlarges the shared buffer when this file's video samples may exceed its
                        // current capacity; the larger buffer is kept for later files.
                        if (inVideoFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) && inVideoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) > buffer.capacity()) {
                            buffer = ByteBuffer.allocate(inVideoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                        }
                    }
                    audioExtractor = new MediaExtractor();
                    audioExtractor.setDataSource(path);
                    int inAudioTrackIndex = findTrackIndex(audioExtractor, "audio/");
                    boolean isHasAudio = inAudioTrackIndex >= 0;
                    if (isHasAudio) {
                        audioExtractor.selectTrack(inAudioTrackIndex);
                    }

                    UtilLog.debug(UtilMp4Merger.class.getName(), "hasVideo : " + isHasVideo + " , hasAudio : " + isHasAudio);
                    // Alternates one video sample and one audio sample per pass until both tracks
                    // run out; a read size of zero or less ends that track for this file.
                    while (isHasVideo || isHasAudio) {
                        if (isHasVideo) {
                            int videoSize = videoExtractor.readSampleData(buffer, 0);
                            if (videoSize <= 0) {
                                isHasVideo = false;
                            } else {
                                // Example: with preVideoPts at 33,333 and a sample at 200,000, the
                                // gap of 166,667 exceeds 128,000, so preVideoPts becomes 161,333;
                                // a first sample at 0 keeps it at 0.
                                long presentationTimeUs = videoExtractor.getSampleTime();
                                UtilLog.debug(UtilMp4Merger.class.getName(), "merge video getSampleTrackIndex : " + videoExtractor.getSampleTrackIndex() + " , inVideoTrackIndex : " + inVideoTrackIndex + " , videoPtsOffset : " + videoPtsOffset + " , presentationTimeUs : " + presentationTimeUs + " , preVideoPts : " + preVideoPts);
                                // Invalid timestamps or gaps larger than 128 ms advance by a fixed step
                                if (presentationTimeUs < 0 || presentationTimeUs - preVideoPts > 128000) {
                                    preVideoPts += 128000;
                                } else {
                                    preVideoPts = presentationTimeUs;
                                }
                                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                                info.offset = 0;
                                info.size = videoSize;
                                // Output time is the file's offset plus the clamped in-file time.
                                info.presentationTimeUs = videoPtsOffset + preVideoPts;
                                // The sync flag is mapped to the muxer's key-frame flag; other
                                // samples keep flags 0.
                                if ((videoExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                                    info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                                }
                                ((Buffer) buffer).rewind();
                                UtilLog.debug(UtilMp4Merger.class.getName(), "merge video size : " + info.size + " , presentationTimeUs : " + info.presentationTimeUs + " , flags : " + info.flags);
                                mediaMuxer.writeSampleData(outVideoTrackIndex, buffer, info);
                                videoExtractor.advance();
                            }
                        }
                        if (isHasAudio) {
                            int audioSize = audioExtractor.readSampleData(buffer, 0);
                            if (audioSize <= 0) {
                                isHasAudio = false;
                            } else {
                                long presentationTimeUs = audioExtractor.getSampleTime();
                                UtilLog.debug(UtilMp4Merger.class.getName(), "merge audio getSampleTrackIndex : " + audioExtractor.getSampleTrackIndex() + " , inAudioTrackIndex : " + inAudioTrackIndex + " , audioPtsOffset : " + audioPtsOffset + " , presentationTimeUs : " + presentationTimeUs + " , preAudioPts : " + preAudioPts);
                                // Same clamping rule as for video, with the condition written the
                                // other way round: a non-negative time within 128,000 of the
                                // previous one is used as is, and anything else steps forward by
                                // 128,000.
                                if (presentationTimeUs >= 0 && presentationTimeUs - preAudioPts <= 128000) {
                                    preAudioPts = presentationTimeUs;
                                } else {
                                    preAudioPts += 128000;
                                }
                                // Audio samples are written with flags left at 0.
                                MediaCodec.BufferInfo info2 = new MediaCodec.BufferInfo();
                                info2.offset = 0;
                                info2.size = audioSize;
                                info2.presentationTimeUs = audioPtsOffset + preAudioPts;
                                ((Buffer) buffer).rewind();
                                UtilLog.debug(UtilMp4Merger.class.getName(), "merge audio size : " + info2.size + " , presentationTimeUs : " + info2.presentationTimeUs + " , flags : " + info2.flags);
                                mediaMuxer.writeSampleData(outAudioTrackIndex, buffer, info2);
                                audioExtractor.advance();
                            }
                        }
                    }
                } catch (Exception e4) {
                    UtilLog.error(UtilMp4Merger.class.getName(), "for write e : " + e4.getMessage());
                } finally {
                    if (videoExtractor != null) {
                        videoExtractor.release();
                    }
                    if (audioExtractor != null) {
                        audioExtractor.release();
                    }
                }
                // A file that failed part way still advances the offsets by what was written.
                // Video advances by the file's last video pts, or by its last audio pts if it
                // had no video. Audio advances by the last audio pts when it is positive.
                // Example: 4,960,000 and 4,990,000 advance video by 4,960,000 and audio by
                // 4,990,000.
                videoPtsOffset += preVideoPts > 0 ? preVideoPts : preAudioPts;
                // If the file wrote no audio past 0, preVideoPts keeps the video value, so the
                // audio offset advances by the video's last time and both tracks stay aligned for
                // the next file.
                if (preAudioPts > 0) {
                    preVideoPts = preAudioPts;
                }
                audioPtsOffset += preVideoPts;
            }
            // Every source path is deleted once all files are processed, including files that
            // failed part way; an exception from the muxer setup skips this.
            Iterator it2 = fileList.iterator();
            while (it2.hasNext()) {
                String path = (String) it2.next();
                new File(path).delete();
            }
            UtilLog.debug(UtilMp4Merger.class.getName(), "join finished");
            // Both offsets stay 0 only when no file moved either clamped timestamp above 0.
            boolean isHasData = videoPtsOffset > 0 || audioPtsOffset > 0;
            return isHasData;
        } catch (Exception e) {
            UtilLog.error(UtilMp4Merger.class.getName(), "MediaMuxer e : " + e);
            return false;
        } finally {
            // Stop and release each have their own try, so release still runs when stop throws.
            if (mediaMuxer != null) {
                try {
                    mediaMuxer.stop();
                } catch (Exception e3) {
                    UtilLog.error(UtilMp4Merger.class.getName(), "muxer.stop e : " + e3);
                }
                try {
                    mediaMuxer.release();
                } catch (Exception e3) {
                    UtilLog.error(UtilMp4Merger.class.getName(), "muxer.release e : " + e3);
                }
            }
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with prefix, or -1 if there is
     * none; tracks with an empty or missing MIME type are skipped.
     */
    private static int findTrackIndex(MediaExtractor extractor, String prefix) {
        int count = extractor.getTrackCount();
        for (int i = 0; i < count; i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (!TextUtils.isEmpty(mime) && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }
}
