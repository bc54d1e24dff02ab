/*
 * Wraps one ijkplayer instance and the TextureView it draws into, tracking whether the stream is
 * prepared and whether playback is wanted. setVideoURI or switchUri opens a stream asynchronously.
 * Until onPrepared runs, start, pause and seekTo only record targetPlaying and seekWhenPrepared,
 * which onPrepared then applies together with the mute setting. The render surface and the player
 * can appear in either order, and whichever arrives second attaches the surface. Errors, including
 * a failed setDataSource, clear both flags and go to the caller's error listener.
 */
package talteto.iotview.com.ui.ijk.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one video stream (cloud recordings, event clips) through ijkplayer into a texture view.
 * start and seekTo may be called before the stream is prepared: they take effect once it is.
 */
public class IjkVideoView extends FrameLayout {

    private final TextureRenderView renderView;
    private Uri uri;
    private IMediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * True only between onPrepared and the next reset, release or error. The playback getters,
     * start, pause and seekTo all check it before touching the player.
     */
    private boolean prepared;
    /**
     * Whether playback is wanted. It survives release(false), so a start asked for before a stream
     * is ready still happens.
     */
    private boolean targetPlaying;
    private boolean muted;
    private int seekWhenPrepared;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new TextureRenderView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        renderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // If the player exists it gets the surface now; otherwise openStream attaches it
                // when a stream is opened.
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mediaPlayer != null) {
                    // The player is detached before the surface is released, so it is not left
                    // drawing into a released surface.
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /** Opens a new player for the stream. */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = 0;
        // Any previous player is reset and released first, so the view holds one player at a time.
        release(false);
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(this::onPrepared);
        mediaPlayer.setOnCompletionListener(mp -> {
            // End of stream clears the wish to play, so a later prepare does not restart playback
            // by itself.
            targetPlaying = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener(this::onError);
        openStream();
    }

    /** Points the existing player at another stream; without a player it opens one. */
    public void switchUri(Uri uri) {
        if (mediaPlayer == null) {
            setVideoURI(uri);
            return;
        }
        this.uri = uri;
        seekWhenPrepared = 0;
        prepared = false;
        // reset returns the player to idle, so a new data source can be set on the same instance.
        mediaPlayer.reset();
        openStream();
    }

    private void openStream() {
        try {
            // Without a surface yet, the stream still prepares; the surface is attached later in
            // onSurfaceTextureAvailable.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // An open failure takes the same path as a player error, so the caller's listener sees
            // it with MEDIA_ERROR_IO as the extra code.
            onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void onPrepared(IMediaPlayer mp) {
        prepared = true;
        mp.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        // A seek recorded before preparation is applied now: for example, seekTo(5000) while
        // loading puts the position at 5 s. Zero is skipped, since the stream already starts
        // there.
        if (seekWhenPrepared > 0) {
            mp.seekTo(seekWhenPrepared);
        }
        if (targetPlaying) {
            mp.start();
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
    }

    private boolean onError(IMediaPlayer mp, int what, int extra) {
        prepared = false;
        targetPlaying = false;
        // True only if a listener exists and reports the error as handled.
        return onErrorListener != null && onErrorListener.onError(mp, what, extra);
    }

    public Uri getUri() {
        return uri;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public TextureRenderView getiRenderView() {
        return renderView;
    }

    public void start() {
        // Before preparation only the wish is recorded; onPrepared then starts the player.
        if (prepared) {
            mediaPlayer.start();
        }
        targetPlaying = true;
    }

    public void pause() {
        if (prepared) {
            mediaPlayer.pause();
        }
        targetPlaying = false;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            // Only the latest seek made before preparation is kept.
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        // Returns 0 before preparation, so a progress display shows the start.
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /** The stream's length in milliseconds, or -1 before it is prepared. */
    public int getDuration() {
        return prepared ? (int) mediaPlayer.getDuration() : -1;
    }

    /**
     * Unlike release, this calls stop before releasing and also clears the wish to play.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        targetPlaying = false;
    }

    /** Drops the player; with clearTargetState a start asked for before is forgotten too. */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // setVideoURI passes false, so a pending start carries over to the new stream.
        if (clearTargetState) {
            targetPlaying = false;
        }
    }

    public boolean isMuted() {
        return muted;
    }

    /** Mutes or unmutes the sound; it stays so for the streams opened later. */
    public void setMuted(Context context, boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            // Volume is 0 or 1 on both channels; onPrepared applies the same value to each new
            // stream.
            mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** The texture the video is drawn into (its current frame is read for snapshots). */
    public static class TextureRenderView extends TextureView {

        /**
         * Only created by IjkVideoView, which adds it as a full-size child.
         */
        TextureRenderView(Context context) {
            super(context);
        }

        public View getRenderView() {
            return this;
        }
    }
}
