package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for ijkplayer's native media player, which no registry serves. It decodes and draws
 * nothing: it reads the HLS playlist it is given (http(s), file or content URI), takes the
 * stream's length from the segments' #EXTINF durations, and then reports prepared, a playback
 * clock (position, pause, seek) and completion as a player would. A stream that can't be read
 * reports an I/O error, and one that is not a playlist reports an unsupported error.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::onCompletion;
    private Context context;
    private Uri uri;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    /** Counts setDataSource/reset/release calls, so that a prepare that finishes late is dropped. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private long position;
    private long startedAt;

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no data source");
        }
        this.context = context.getApplicationContext();
        this.uri = uri;
        generation++;
    }

    /** Nothing is drawn here, so the surface is not used. */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void prepareAsync() {
        final int prepareGeneration = generation;
        final Uri source = uri;
        Thread reader = new Thread(() -> {
            int error = 0;
            long length = 0;
            try {
                length = readPlaylistDuration(source);
                if (length < 0) {
                    error = MEDIA_ERROR_UNSUPPORTED;
                }
            } catch (IOException | RuntimeException e) {
                // a link the content resolver can't take (no scheme) is not read either
                error = MEDIA_ERROR_IO;
            }
            final int what = error;
            final long streamLength = length;
            mainHandler.post(() -> onPrepareDone(prepareGeneration, what, streamLength));
        }, "ijk-stand-in-prepare");
        reader.setDaemon(true);
        reader.start();
    }

    private void onPrepareDone(int prepareGeneration, int error, long streamLength) {
        if (prepareGeneration != generation) {
            return;
        }
        if (error != 0) {
            if (errorListener != null) {
                errorListener.onError(this, MEDIA_ERROR_UNKNOWN, error);
            }
            return;
        }
        duration = streamLength;
        position = 0;
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    /** The sum of the #EXTINF durations in milliseconds, or -1 when the text is not a playlist. */
    private long readPlaylistDuration(Uri source) throws IOException {
        String scheme = source.getScheme();
        try (InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(source.toString()).openStream()
                : context.getContentResolver().openInputStream(source)) {
            if (in == null) {
                throw new IOException("cannot open " + source);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line = reader.readLine();
            if (line == null || !line.trim().startsWith("#EXTM3U")) {
                return -1;
            }
            double seconds = 0;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    int end = line.indexOf(',');
                    seconds += Double.parseDouble(line.substring(8, end < 0 ? line.length() : end).trim());
                }
            }
            return Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.elapsedRealtime() - position;
        mainHandler.postDelayed(completion, duration - position);
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            mainHandler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        generation++;
        position = 0;
        duration = 0;
    }

    @Override
    public void release() {
        reset();
        preparedListener = null;
        completionListener = null;
        errorListener = null;
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, duration));
        if (wasPlaying) {
            start();
        }
    }

    @Override
    public long getCurrentPosition() {
        return playing ? Math.min(duration, SystemClock.elapsedRealtime() - startedAt) : position;
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // nothing is heard
    }

    private void onCompletion() {
        playing = false;
        position = duration;
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }
}
