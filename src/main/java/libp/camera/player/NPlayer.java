package libp.camera.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.fenrevo.iotvideo.iotvideoplayer.player.PlaybackFileList;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import libp.camera.player.data.PlayBackData;
import libp.camera.player.data.PropertyData;
import libp.camera.player.data.SendResponseData;
import libp.camera.player.listener.OnLiveStatusListener;
import libp.camera.player.listener.OnPlayBackStatusListener;
import libp.camera.player.listener.OnRecordListener;
import libp.camera.player.listener.OnResult1Listener;
import libp.camera.player.listener.OnUserDataListener;
import libp.camera.player.ui.PtzCalibrationLayout;
import libp.camera.player.utils.SDVideoDownObserver;
import libp.camera.player.utils.VideoDownUtil;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilThreadPool;
import stub.player.StubStream;

/**
 * The picture of one camera and its controls: the live video over the device link (NConnection),
 * playback of the recordings on the device's SD card (listed and downloaded through the IoTVideo
 * SDK), recording of what is shown to an MP4 file, snapshots, a talk session, user data sent to
 * the camera (as a device action through NIot; the answer comes back with its "result"), and the
 * PTZ calibration overlay. The device's current properties are kept in getCurPropertyData().
 * <p>
 * The live and the SD-card picture share the view, one at a time; the link stays up between them.
 * Status of the live picture (OnLiveStatusListener): 2 connecting, 3 connected, 5 playing,
 * 7 stopped. Status of SD playback (OnPlayBackStatusListener): 2 loading, 5 playing.
 * <p>
 * Stand-in: the video itself comes from stub.player.StubStream, which stands for the camera's
 * stream and the native decoder (they can't be had): a plain picture with the device and the
 * stream's time in it, encoded with the platform's H.264 encoder. It has no sound, so muting only
 * keeps its state here, and a talk session is opened with the stand-in device without audio.
 */
public class NPlayer extends FrameLayout {

    private static final String TAG = NPlayer.class.getName();
    private static final int LIVE = 1;
    private static final int PLAYBACK = 2;
    /** The bit of PropertyData.funcList for a camera that pans and tilts. */
    private static final long FUNC_PTZ = 0x4000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextureView renderView;
    private final PtzCalibrationLayout ptzCalibrationLayout;
    private PropertyData curPropertyData = new PropertyData();
    private String tid = "";
    private int tVersion;
    private NConnection connection;
    private OnLiveStatusListener onLiveStatusListener;
    private OnPlayBackStatusListener onPlayBackStatusListener;
    /** 1 SD, 2 HD. */
    private int definition = 2;
    /** 2 for the wide picture of a splicing camera. */
    private int streamType;
    private boolean connected;
    /** What waits for the link: 0 nothing, LIVE or PLAYBACK. */
    private int pending;
    private boolean livePlaying;
    private boolean playbackPlaying;
    private boolean liveMute;
    private boolean playbackMute;
    private boolean talking;
    private volatile StubStream liveStream;
    private volatile StubStream playbackStream;
    private volatile MediaFormat liveFormat;
    private volatile MediaFormat playbackFormat;
    private volatile Bitmap lastPicture;
    private PlayBackData playbackData;
    private long playbackTime;
    private volatile long speedSecond;
    private long bytesThisSecond;
    private volatile long netSpeed;

    private final Object recordLock = new Object();
    private String recordPath;
    private MediaMuxer muxer;
    private int recordTrack;
    private int recordSource;
    private long firstSampleUs;
    private long recordStart;
    private long lastRecordSecond;
    private OnRecordListener recordListener;

    public NPlayer(Context context) {
        this(context, null);
    }

    public NPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        renderView = new TextureView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ptzCalibrationLayout = new PtzCalibrationLayout(context, null);
        ptzCalibrationLayout.setVisibility(GONE);
        addView(ptzCalibrationLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ///////////////////////////////////////////////////////////////////////////
    // the camera and its link
    // ///////////////////////////////////////////////////////////////////////////

    /** The camera this view shows, for the signed-in user userId. */
    public void initPlayer(long userId, String tid, String productId, int tVersion) {
        UtilLog.debug(TAG, "initPlayer user " + userId + " , tid " + tid + " , tVersion " + tVersion);
        release();
        this.tid = tid;
        this.tVersion = tVersion;
        connection = new NConnection(getContext().getApplicationContext(), tid, productId, tVersion, linkListener);
    }

    /** Prepares SD playback anew: a picture of an earlier recording is dropped. */
    public void initPlayback() {
        stopPlayback();
        playbackData = null;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void release() {
        stopPlay(true);
        liveStopTalk(null);
        if (connection != null) {
            connection.release();
            connection = null;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    private final OnLiveStatusListener linkListener = new OnLiveStatusListener() {
        @Override
        public void onStatus(int status) {
            main.post(() -> onLinkStatus(status));
        }

        @Override
        public void onError(int code) {
            main.post(() -> onLinkError(code));
        }
    };

    private void onLinkStatus(int status) {
        if (status == 7) {
            connected = false;
            stopLivePicture();
            stopPlaybackPicture();
            return;
        }
        if (onLiveStatusListener != null) {
            onLiveStatusListener.onStatus(status);
        }
        if (status == 3) {
            connected = true;
            int waiting = pending;
            pending = 0;
            if (waiting == LIVE) {
                startLivePicture();
            } else if (waiting == PLAYBACK) {
                startPlaybackPicture();
            }
        }
    }

    private void onLinkError(int code) {
        boolean live = livePlaying || pending == LIVE;
        boolean playback = playbackStream != null || pending == PLAYBACK;
        connected = false;
        pending = 0;
        stopLivePicture();
        stopPlaybackPicture();
        if (live && onLiveStatusListener != null) {
            onLiveStatusListener.onError(code);
        }
        if (playback && onPlayBackStatusListener != null) {
            onPlayBackStatusListener.onError(code);
        }
    }

    /** Connects the link first when it is down; what waits runs once it is up. */
    private void whenConnected(int what) {
        if (connected) {
            if (what == LIVE) {
                startLivePicture();
            } else {
                startPlaybackPicture();
            }
        } else if (connection != null) {
            boolean connecting = pending != 0;
            pending = what;
            if (!connecting) {
                connection.play();
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // live
    // ///////////////////////////////////////////////////////////////////////////

    public void setOnLiveStatusListener(OnLiveStatusListener listener) {
        onLiveStatusListener = listener;
    }

    /** 1 SD, 2 HD; a live picture that plays changes at once. */
    public void setDefinition(int definition) {
        this.definition = definition;
        if (livePlaying) {
            stopLiveRecord(true);
            liveStream.stop();
            liveFormat = null;
            liveStream = newStream(LIVE);
            liveStream.play(System.currentTimeMillis(), 0);
        }
    }

    public void startLive() {
        if (livePlaying) {
            return;
        }
        stopPlaybackPicture();
        whenConnected(LIVE);
    }

    /** Connects again and starts the live picture. */
    public void retryLive() {
        stopPlay(true);
        startLive();
    }

    /** Stops what is shown; stopLink also closes the link to the device. */
    public void stopPlay(boolean stopLink) {
        pending = 0;
        stopLivePicture();
        stopPlaybackPicture();
        if (stopLink && connection != null) {
            connected = false;
            connection.stop();
        }
    }

    /** A picture is shown: live, or an SD recording that is not paused. */
    public boolean isPlaying() {
        return livePlaying || playbackPlaying;
    }

    public boolean isLivePlaying() {
        return livePlaying;
    }

    /** Bytes a second the picture comes with. */
    public long getNetSpeed() {
        return speedSecond >= System.currentTimeMillis() / 1000 - 1 ? netSpeed : 0;
    }

    private void startLivePicture() {
        livePlaying = true;
        liveStream = newStream(LIVE);
        liveStream.play(System.currentTimeMillis(), 0);
    }

    private void stopLivePicture() {
        if (!livePlaying) {
            return;
        }
        stopLiveRecord(true);
        liveStopTalk(null);
        liveStream.stop();
        liveStream = null;
        liveFormat = null;
        livePlaying = false;
        if (onLiveStatusListener != null) {
            onLiveStatusListener.onStatus(7);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // SD-card playback
    // ///////////////////////////////////////////////////////////////////////////

    public void setOnPlayBackStatusListener(OnPlayBackStatusListener listener) {
        onPlayBackStatusListener = listener;
    }

    /**
     * Plays the recording data from startTime + offset (ms); without data, the recording played
     * last from its start.
     */
    public void startPlayBack(long startTime, long offset, PlayBackData data) {
        if (data == null) {
            data = playbackData;
        }
        stopLivePicture();
        stopPlaybackPicture();
        if (data == null) {
            if (onPlayBackStatusListener != null) {
                onPlayBackStatusListener.onError(-1);
            }
            return;
        }
        playbackData = data;
        playbackTime = Math.max(data.getStartTime(), Math.min(startTime + offset, data.getEndTime()));
        if (onPlayBackStatusListener != null) {
            onPlayBackStatusListener.onStatus(2);
        }
        whenConnected(PLAYBACK);
    }

    /** Moves to time (ms) in the recording data, which plays on from there. */
    public void seekPlayBack(long time, PlayBackData data) {
        if (playbackStream == null || data == null || playbackData == null
                || data.getStartTime() != playbackData.getStartTime()) {
            startPlayBack(time, 0, data);
            return;
        }
        playbackTime = Math.max(data.getStartTime(), Math.min(time, data.getEndTime()));
        playbackStream.seek(playbackTime);
        resumePlayback();
    }

    /** Pauses the SD recording that plays. */
    public void pause() {
        if (playbackPlaying) {
            playbackStream.pause();
            playbackPlaying = false;
        }
    }

    public void resumePlayback() {
        if (playbackStream != null && !playbackPlaying) {
            playbackStream.resume();
            playbackPlaying = true;
        }
    }

    public void stopPlayback() {
        if (pending == PLAYBACK) {
            pending = 0;
        }
        stopPlaybackPicture();
    }

    public boolean isPlaybackPlaying() {
        return playbackPlaying;
    }

    private void startPlaybackPicture() {
        PlayBackData data = playbackData;
        if (PlaybackFileList.file(tid, data.getStartTime()) == null) {
            if (onPlayBackStatusListener != null) {
                onPlayBackStatusListener.onError(-1);
            }
            return;
        }
        playbackStream = newStream(PLAYBACK);
        playbackStream.play(playbackTime, data.getEndTime());
        playbackPlaying = true;
    }

    private void stopPlaybackPicture() {
        if (playbackStream == null) {
            return;
        }
        stopPlaybackRecord(true);
        playbackStream.stop();
        playbackStream = null;
        playbackFormat = null;
        playbackPlaying = false;
    }

    /** The recordings on the card from startTime to endTime (ms), newest first, one page. */
    public void querySdRecords(long startTime, long endTime, int page, int count, String types,
                               OnResult1Listener<ArrayList<PlayBackData>> listener) {
        listener.onStart();
        List<String> wanted = TextUtils.isEmpty(types) ? Collections.emptyList()
                : Arrays.asList(types.toLowerCase(Locale.ENGLISH).split(","));
        ArrayList<PlayBackData> records = new ArrayList<>();
        for (PlaybackFileList.PlaybackFile file : PlaybackFileList.queryFiles(tid, startTime, endTime)) {
            if (wanted.isEmpty() || wanted.contains(file.recordType.toLowerCase(Locale.ENGLISH))) {
                records.add(new PlayBackData(file.startTime, file.endTime, file.recordType));
            }
        }
        main.post(() -> listener.onSuccess(page(records, page, count)));
    }

    /** The days ("yyyy.MM.dd" in locale) with recordings from startTime to endTime (ms), one page. */
    public void querySdDates(long startTime, long endTime, int page, int count, Locale locale,
                             OnResult1Listener<ArrayList<String>> listener) {
        listener.onStart();
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", locale);
        TreeSet<String> days = new TreeSet<>();
        for (PlaybackFileList.PlaybackFile file : PlaybackFileList.queryFiles(tid, startTime, endTime)) {
            days.add(day.format(file.startTime));
        }
        main.post(() -> listener.onSuccess(page(new ArrayList<>(days), page, count)));
    }

    private static <T> ArrayList<T> page(ArrayList<T> all, int page, int count) {
        int from = Math.min(page * count, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + count, all.size())));
    }

    /** Downloads the observer's file from the card. */
    public void startSdDownload(SDVideoDownObserver observer) {
        VideoDownUtil.getInstance().downloadSDVideo(tid, observer);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // the picture, recording and snapshots
    // ///////////////////////////////////////////////////////////////////////////

    public TextureView getRenderView() {
        return renderView;
    }

    private StubStream newStream(int source) {
        int width = definition == 2 ? 640 : 320;
        int height = streamType == 2 ? width * 5 / 16 : width * 9 / 16;
        lastPicture = null;
        Picture picture = new Picture(source);
        picture.stream = new StubStream(tid, width, height, picture);
        return picture.stream;
    }

    /** What a stream gives; what a stream gives after it was stopped or replaced is dropped. */
    private class Picture implements StubStream.Listener {
        private final int source;
        private StubStream stream;
        private boolean started;

        Picture(int source) {
            this.source = source;
        }

        private boolean current() {
            return stream == (source == LIVE ? liveStream : playbackStream);
        }

        @Override
        public void onFormat(MediaFormat format) {
            if (current()) {
                NPlayer.this.onFormat(source, format);
            }
        }

        @Override
        public void onFrame(Bitmap picture, long time) {
            if (!current()) {
                return;
            }
            lastPicture = picture;
            draw(picture);
            main.post(() -> {
                if (!current()) {
                    return;
                }
                if (!started) {
                    started = true;
                    if (source == LIVE && onLiveStatusListener != null) {
                        onLiveStatusListener.onStatus(5);
                        onLiveStatusListener.onLiveCount(StubStream.viewers(tid));
                    } else if (source == PLAYBACK && onPlayBackStatusListener != null) {
                        onPlayBackStatusListener.onStatus(5);
                    }
                }
                if (source == PLAYBACK) {
                    playbackTime = time;
                    if (onPlayBackStatusListener != null) {
                        onPlayBackStatusListener.onPlayTime(time);
                    }
                }
                tickRecord(source, time);
            });
        }

        @Override
        public void onSample(ByteBuffer sample, MediaCodec.BufferInfo info) {
            if (!current()) {
                return;
            }
            long second = System.currentTimeMillis() / 1000;
            if (second != speedSecond) {
                netSpeed = second == speedSecond + 1 ? bytesThisSecond : 0;
                speedSecond = second;
                bytesThisSecond = 0;
            }
            bytesThisSecond += info.size;
            writeSample(source, sample, info);
        }

        @Override
        public void onEnd() {
            main.post(() -> {
                if (!current()) {
                    return;
                }
                stopPlaybackRecord(true);
                playbackStream = null;
                playbackPlaying = false;
                if (onPlayBackStatusListener != null) {
                    onPlayBackStatusListener.onFileFinish(playbackData.getStartTime());
                }
            });
        }
    }

    private void draw(Bitmap picture) {
        if (!renderView.isAvailable()) {
            return;
        }
        Canvas canvas = renderView.lockCanvas();
        if (canvas == null) {
            return;
        }
        float scale = Math.min(canvas.getWidth() / (float) picture.getWidth(), canvas.getHeight() / (float) picture.getHeight());
        float left = (canvas.getWidth() - picture.getWidth() * scale) / 2;
        float top = (canvas.getHeight() - picture.getHeight() * scale) / 2;
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(picture, null, new RectF(left, top, left + picture.getWidth() * scale, top + picture.getHeight() * scale), null);
        renderView.unlockCanvasAndPost(canvas);
    }

    /**
     * Records what is shown (live or an SD recording) to dir/name as an MP4, until stopRecord or
     * the end of the picture; false when nothing is shown or a recording runs.
     */
    public boolean startRecord(String dir, String name, OnRecordListener listener) {
        int source = livePlaying ? LIVE : playbackStream != null ? PLAYBACK : 0;
        if (source == 0 || isRecording()) {
            return false;
        }
        new File(dir).mkdirs();
        synchronized (recordLock) {
            recordPath = new File(dir, name).getPath();
            recordSource = source;
            recordListener = listener;
            firstSampleUs = -1;
            MediaFormat format = source == LIVE ? liveFormat : playbackFormat;
            if (format != null && !openRecord(format)) {
                recordPath = null;
                return false;
            }
        }
        recordStart = -1;
        lastRecordSecond = 0;
        listener.onStartRecord();
        return true;
    }

    /** The file of the recording, once the format of the samples is known. */
    private boolean openRecord(MediaFormat format) {
        try {
            MediaMuxer recorder = new MediaMuxer(recordPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            recordTrack = recorder.addTrack(format);
            recorder.start();
            muxer = recorder;
            return true;
        } catch (IOException | RuntimeException e) {
            UtilLog.error(TAG, "record " + recordPath + " : " + e);
            return false;
        }
    }

    private void onFormat(int source, MediaFormat format) {
        synchronized (recordLock) {
            if (source == LIVE) {
                liveFormat = format;
            } else {
                playbackFormat = format;
            }
            if (recordPath != null && recordSource == source && muxer == null) {
                openRecord(format);
            }
        }
    }

    private void writeSample(int source, ByteBuffer sample, MediaCodec.BufferInfo info) {
        synchronized (recordLock) {
            if (muxer == null || recordSource != source) {
                return;
            }
            if (firstSampleUs < 0) {
                firstSampleUs = info.presentationTimeUs;
            }
            MediaCodec.BufferInfo written = new MediaCodec.BufferInfo();
            written.set(info.offset, info.size, info.presentationTimeUs - firstSampleUs, info.flags);
            muxer.writeSampleData(recordTrack, sample, written);
        }
    }

    /** Tells the recording's listener its length (of the picture's time) once a second. */
    private void tickRecord(int source, long time) {
        OnRecordListener listener;
        synchronized (recordLock) {
            listener = recordPath != null && recordSource == source ? recordListener : null;
        }
        if (listener == null) {
            return;
        }
        if (recordStart < 0) {
            recordStart = time;
        }
        long duration = time - recordStart;
        if (duration / 1000 > lastRecordSecond) {
            lastRecordSecond = duration / 1000;
            listener.onRecordTime(duration);
        }
    }

    /** Ends the recording and its file; notify tells its listener (onStopRecord: 0 saved). */
    public void stopRecord(boolean notify) {
        MediaMuxer recorder;
        OnRecordListener listener;
        synchronized (recordLock) {
            if (recordPath == null) {
                return;
            }
            recorder = muxer;
            listener = recordListener;
            recordPath = null;
            muxer = null;
            recordListener = null;
        }
        int code = recorder == null ? -1 : 0;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                UtilLog.error(TAG, "stopRecord : " + e);
                code = -1;
            }
            try {
                recorder.release();
            } catch (RuntimeException e) {
                UtilLog.error(TAG, "stopRecord release : " + e);
            }
        }
        if (notify && listener != null) {
            listener.onStopRecord(code);
        }
    }

    public void stopLiveRecord(boolean notify) {
        if (isLiveRecording()) {
            stopRecord(notify);
        }
    }

    public void stopPlaybackRecord(boolean notify) {
        if (isPlaybackRecording()) {
            stopRecord(notify);
        }
    }

    public boolean isRecording() {
        synchronized (recordLock) {
            return recordPath != null;
        }
    }

    public boolean isLiveRecording() {
        synchronized (recordLock) {
            return recordPath != null && recordSource == LIVE;
        }
    }

    public boolean isPlaybackRecording() {
        synchronized (recordLock) {
            return recordPath != null && recordSource == PLAYBACK;
        }
    }

    /** Saves the picture shown to path (PNG for a .png name, else JPEG); the listener gets 0 and the path. */
    public void snapshot(String path, OnUserDataListener listener) {
        Bitmap picture = livePlaying || playbackStream != null ? lastPicture : null;
        if (picture == null) {
            if (listener != null) {
                listener.onUserData(-1, "no picture");
            }
            return;
        }
        saveBitmap(picture, new File(path), listener);
    }

    public void saveBitmap(Bitmap bitmap, File file, OnUserDataListener listener) {
        UtilThreadPool.getExecutor().execute(() -> {
            boolean saved;
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                UtilLog.error(TAG, "saveBitmap " + file + " : " + e);
                saved = false;
            }
            int code = saved ? 0 : -1;
            if (listener != null) {
                main.post(() -> listener.onUserData(code, file.getPath()));
            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////
    // sound and talk
    // ///////////////////////////////////////////////////////////////////////////

    public void setLiveMute(boolean mute) {
        liveMute = mute;
    }

    public boolean isLiveMute() {
        return liveMute;
    }

    public void setPlaybackMute(boolean mute) {
        playbackMute = mute;
    }

    public boolean isPlaybackMute() {
        return playbackMute;
    }

    /** The listener gets 0 and the number of talk sessions others have open with the camera. */
    public void getTalkerNumber(OnUserDataListener listener) {
        int talkers = StubStream.talkers(tid) - (talking ? 1 : 0);
        main.post(() -> listener.onUserData(0, String.valueOf(talkers)));
    }

    /** Opens a talk session with the camera while the link is up; the listener gets 0 when it is open. */
    public void liveStartTalk(OnUserDataListener listener) {
        if (connected && !talking) {
            talking = true;
            StubStream.openTalk(tid);
        }
        int code = talking ? 0 : -1;
        if (listener != null) {
            main.post(() -> listener.onUserData(code, ""));
        }
    }

    public void liveStopTalk(OnUserDataListener listener) {
        if (talking) {
            talking = false;
            StubStream.closeTalk(tid);
        }
        if (listener != null) {
            main.post(() -> listener.onUserData(0, ""));
        }
    }

    public boolean isTalking() {
        return talking;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // the camera's data
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Sends user data (JSON) to the camera; the listener and the live listener's onUserData get
     * its answer: the data sent with the camera's "result". 0 when it is sent, -1 without a camera.
     */
    public int sendUserData(String json, OnUserDataListener listener) {
        if (TextUtils.isEmpty(tid)) {
            return -1;
        }
        NIot.sendCommand(tid, json, new OnResult1Listener<SendResponseData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SendResponseData response) {
                String answer = answer(json, response.getData());
                if (listener != null) {
                    listener.onUserData(0, answer);
                }
                if (onLiveStatusListener != null) {
                    onLiveStatusListener.onUserData(answer);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onUserData(code, msg);
                }
            }
        });
        return 0;
    }

    /**
     * The request with the camera's "result" for it ({"data":{json: result}} in the response), or
     * the fields it answers with beside it (a zoom query's result and version); a PTZ message
     * (mt_data) carries its result in place of the message, as the camera answers it.
     */
    private static String answer(String request, String response) {
        try {
            JSONObject answer = new JSONObject(request);
            Object result = new JSONObject(response).getJSONObject("data").opt(request);
            if (result instanceof JSONObject) {
                for (Iterator<String> names = ((JSONObject) result).keys(); names.hasNext(); ) {
                    String name = names.next();
                    answer.put(name, ((JSONObject) result).get(name));
                }
            } else {
                answer.put("result", result);
            }
            JSONObject data = answer.optJSONObject("data");
            if (data != null && data.has("mt_data")) {
                data.put("mt_data", answer.opt("result"));
            }
            return answer.toString();
        } catch (JSONException e) {
            return response;
        }
    }

    /** Reads all the camera's properties into getCurPropertyData(). */
    public void readAllProperty(OnResult1Listener<PropertyData> listener) {
        NIot.readProperty(tid, "", new OnResult1Listener<PropertyData>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(PropertyData data) {
                curPropertyData = data;
                listener.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        }, tVersion);
    }

    public PropertyData getCurPropertyData() {
        return curPropertyData;
    }

    /** Whether the camera pans and tilts; null until its functions are known. */
    public Boolean isPtzEnabled() {
        Long funcList = curPropertyData.getFuncList();
        return funcList == null ? null : (funcList & FUNC_PTZ) != 0;
    }

    public PtzCalibrationLayout getPtzCalibrationLayout() {
        return ptzCalibrationLayout;
    }

    public void showPtzCalibration(boolean show) {
        ptzCalibrationLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnPtzCalibrationListener(PtzCalibrationLayout.OnPtzCalibrationListener listener) {
        ptzCalibrationLayout.setOnPtzCalibrationListener(listener);
    }
}
