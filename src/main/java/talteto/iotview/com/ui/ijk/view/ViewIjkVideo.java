/*
 * Inflates a layout holding an IjkVideoView and its controls, then drives the controls from the
 * player's callbacks. Preparation shows the length and sets the seek bar's maximum to it in
 * milliseconds. Every play-state change resets the play/pause icon and restarts a 500 ms
 * self-rescheduling refresh of the position, which runs only while the video plays. resetView,
 * stop, releaseVideo and detaching all cancel that refresh.
 */
package talteto.iotview.com.ui.ijk.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import libp.camera.tool.UtilTime;
import talteto.iotview.com.R;
import talteto.iotview.com.ui.ijk.media.IjkVideoView;

/**
 * An event clip player: the video with a control bar (play and pause, elapsed time, seek bar,
 * length, and the full-screen button whose click the screen handles).
 */
public class ViewIjkVideo extends FrameLayout {

    private static final long PROGRESS_INTERVAL = 500;

    private final IjkVideoView ijkVideoView;
    private final View loadingView;
    private final ImageView playControl;
    private final View playControlFull;
    private final TextView currentText;
    private final TextView totalText;
    private final SeekBar progressBar;
    private final float cornerRadius;
    /**
     * Reposts itself only while the player reports playing, so the loop ends on its own at pause,
     * completion or error.
     */
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (ijkVideoView.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public ViewIjkVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_view_ijk_video, this, true);
        ijkVideoView = findViewById(R.id.ijk_video_view);
        loadingView = findViewById(R.id.pb_ijk_video_loading);
        playControl = findViewById(R.id.play_control_play);
        playControlFull = findViewById(R.id.play_control_full);
        currentText = findViewById(R.id.tv_ijk_video_current);
        totalText = findViewById(R.id.tv_ijk_video_total);
        progressBar = findViewById(R.id.sb_ijk_video_progress);
        // 8 dp in pixels; for example, 24 px at density 3.
        cornerRadius = 8 * getResources().getDisplayMetrics().density;

        ijkVideoView.setOnPreparedListener(mp -> {
            loadingView.setVisibility(GONE);
            // The maximum is the length in milliseconds, so seek bar progress and player positions
            // share one unit.
            progressBar.setMax(ijkVideoView.getDuration());
            totalText.setText(UtilTime.formatDuration(ijkVideoView.getDuration(), false));
            updatePlayState();
        });
        ijkVideoView.setOnCompletionListener(mp -> updatePlayState());
        ijkVideoView.setOnErrorListener((mp, what, extra) -> {
            loadingView.setVisibility(GONE);
            updatePlayState();
            // Returning true marks the error as handled. The icon falls back to play, because
            // isPlaying is false after an error.
            return true;
        });
        playControl.setOnClickListener(v -> {
            if (ijkVideoView.isPlaying()) {
                ijkVideoView.pause();
            } else {
                ijkVideoView.start();
            }
            // A start before preparation only records the wish, so the icon stays on play until
            // onPrepared updates it.
            updatePlayState();
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The progress set by showProgress also reaches this
                // callback and is ignored here.
                if (fromUser) {
                    ijkVideoView.seekTo(progress);
                    currentText.setText(UtilTime.formatDuration(progress, false));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        resetView();
    }

    public IjkVideoView getIjkVideoView() {
        return ijkVideoView;
    }

    public View getPlayControlFull() {
        return playControlFull;
    }

    /** Back to the state before a clip is opened: loading, at zero, not playing. */
    public void resetView() {
        removeCallbacks(progressUpdate);
        loadingView.setVisibility(VISIBLE);
        // A zero maximum keeps the bar empty until onPrepared sets the length.
        progressBar.setMax(0);
        progressBar.setProgress(0);
        currentText.setText(UtilTime.formatDuration(0, false));
        totalText.setText(UtilTime.formatDuration(0, false));
        playControl.setImageResource(android.R.drawable.ic_media_play);
    }

    /** Rounds the corners of the player, or squares them again. */
    public void setRound(boolean round) {
        setOutlineProvider(round ? new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        } : ViewOutlineProvider.BACKGROUND);
        // Clipping is what makes the round outline visible on the video.
        setClipToOutline(round);
    }

    public void pause() {
        ijkVideoView.pause();
        updatePlayState();
    }

    public void stop() {
        ijkVideoView.stopPlayback();
        resetView();
    }

    /** Stops following the player; the player itself is released by its owner. */
    public void releaseVideo() {
        // Unlike stop, this leaves the player and the shown position as they are.
        removeCallbacks(progressUpdate);
    }

    private void updatePlayState() {
        boolean playing = ijkVideoView.isPlaying();
        playControl.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Any pending refresh is removed before posting, so at most one is queued.
        removeCallbacks(progressUpdate);
        showProgress();
        if (playing) {
            postDelayed(progressUpdate, PROGRESS_INTERVAL);
        }
    }

    private void showProgress() {
        int position = ijkVideoView.getCurrentPosition();
        progressBar.setProgress(position);
        currentText.setText(UtilTime.formatDuration(position, false));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the refresh from posting itself to a view that is no longer shown.
        removeCallbacks(progressUpdate);
        super.onDetachedFromWindow();
    }
}
