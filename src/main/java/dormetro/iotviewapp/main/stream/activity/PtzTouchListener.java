/*
 * Turns gestures reported by TouchController into actions on StreamActivity's stream view. It
 * scrolls the zoomed view, toggles zoom on a double tap, and on a single tap sends a
 * finger-tracking point to the camera while a marker animates. The marker runs as a chain:
 * zoomAnimator grows it, then ScaleAnimListener shrinks it, FadeAnimListener fades it and
 * HideOverlayListener hides it. The later animators are stored here in scaleAnimator and
 * alphaAnimator, so each is built once and reused.
 */
package dormetro.iotviewapp.main.stream.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.a0_2;

import java.util.Locale;

import toast.Toast;

import gesture.TouchController;

import dormetro.iotviewapp.main.R;

class PtzTouchListener implements TouchController.StateListener {
    final StreamActivity activity;

    private AnimatorSet zoomAnimator;
    AnimatorSet scaleAnimator;
    ObjectAnimator alphaAnimator;
    private float halfWidth;
    private float halfHeight;

    PtzTouchListener(StreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerticalScroll(float moveY) {
        if (activity.forceHd && activity.playMode == 0) {
            //垂直滚动
            StreamActivity activity = this.activity;
            // Maps the gesture offset onto the content by ratio. For example, moveY 100 in a
            // 500-pixel-tall touch layout over 2000-pixel content scrolls to 400.
            activity.binding.scrollLayout.setScrollY(moveY * activity.binding.scrollContent.getHeight() / activity.binding.touchLayout.getHeight());
        }
    }

    @Override
    public void onHorizontalScroll(float moveX) {
        if (activity.forceHd && activity.playMode == 0) {
            //水平滚动
            StreamActivity activity = this.activity;
            activity.binding.scrollLayout.setScrollX(moveX * activity.binding.scrollContent.getWidth() / activity.binding.touchLayout.getWidth());
        }
    }

    @Override
    public void onDoubleTap() {
        //双击屏幕，切换缩放
        float startScale = 1f;
        float endScale = 1f;

        float currentSize = activity.zoomController.getScale();
        // At or above fitScale the tap returns to 1, animating from the current scale. Below it,
        // the start stays 1, so the view first jumps to 1 and then grows to fitScale.
        if (currentSize >= activity.fitScale) {
            endScale = 1;
        } else {
            endScale = activity.fitScale;
        }

        if (endScale == 1) {
            startScale = currentSize;
        }

        ValueAnimator a = ValueAnimator.ofFloat(startScale, endScale);
        a.addUpdateListener(this::onZoomUpdate);
        a.setDuration(150);
        a.start();

        // In portrait, the target is stored as the base scale of the axis that the play mode uses.
        if (activity.isPortrait) {
            if (activity.playMode == 2) {
                activity.baseScaleX = endScale;
            } else {
                activity.baseScaleY = endScale;
            }
        }
    }

    private void onZoomUpdate(ValueAnimator a) {
        // Update frames can still arrive after the activity clears its binding; those frames are
        // dropped.
        if (activity.binding == null) {
            return;
        }
        float f = (float) a.getAnimatedValue();
        activity.zoomController.setScale(f);
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {
        if (activity.fingerTrackReady
                && activity.forceHd
                && activity.fingerTrackSupported
                && activity.hasFullScreenTab
                && activity.playMode == 0
                && activity.monitorPlayer.isPlaying()//播放中
                && activity.isPortrait
                && (activity.binding.playerView.getPtzCalibrationLayout() == null || activity.binding.playerView.getPtzCalibrationLayout().getVisibility() == View.GONE)
        ) {
            // The marker stays VISIBLE until HideOverlayListener hides it, so a tap during the
            // chain does nothing.
            if (activity.binding.trackPointView.getVisibility() == View.VISIBLE) {
                //动画执行中
                return;
            }

            //最大移动高度
            float maxMoveDistance = activity.binding.playerView.getHeight() / 2f;

            // top is the gap above the scaled player, which is centered in the touch layout, and
            // y1 is the tap's height in unscaled player pixels. Only the upper half of the player
            // is accepted. For example, a 1000-pixel layout, a 600-pixel player and scale 1 give
            // top 200, and a tap at y 350 gives y1 150, which lies within 0 to 300.
            float top = (activity.binding.touchLayout.getHeight() - activity.binding.playerView.getHeight() * activity.zoomController.getScale()) / 2f;
            float y1 = (e.getY() - top) / activity.zoomController.getScale();
            if (!(y1 >= 0 && y1 <= maxMoveDistance)) {
                return;
            }

            // 映射到 2560x1440 坐标
            int pX = (int) (e.getX() / activity.binding.playerView.getWidth() * 2560);
            // Continuing the example, y1 150 of 300 gives py 720, and a tap at x 540 on a
            // 1080-wide player gives px 1280.
            int pY = (int) (y1 / maxMoveDistance * 1440);

            // The half size is cached once the marker has a measured size. While the size reads 0,
            // it is computed again on each tap.
            if (halfWidth == 0) {
                halfWidth = activity.binding.trackPointView.getWidth() * 1f / 2;
            }

            if (halfHeight == 0) {
                halfHeight = activity.binding.trackPointView.getHeight() * 1f / 2;
            }

            activity.binding.trackPointView.setAlpha(1);
            activity.binding.trackPointView.setX(e.getX() - halfWidth);
            activity.binding.trackPointView.setY(e.getY() - halfHeight);
            activity.binding.trackPointView.setVisibility(View.VISIBLE);

            // The grow animation and its listener are created once. Its end starts the rest of the
            // chain.
            if (zoomAnimator == null) {
                zoomAnimator = new AnimatorSet();
                zoomAnimator.playTogether(
                        ObjectAnimator.ofFloat(activity.binding.trackPointView, "scaleX", 1.0f, 1.3f).setDuration(250),
                        ObjectAnimator.ofFloat(activity.binding.trackPointView, "scaleY", 1.0f, 1.3f).setDuration(250)
                );
                zoomAnimator.addListener(new ScaleAnimListener(this));
            }
            zoomAnimator.start();

            a0_2.b(180);
            String json = String.format(Locale.ENGLISH, "{\"data\":{\"ptz_finger_track\":{\"px\":%d,\"py\":%d}}}", pX, pY);
            // A nonzero result from sendUserData is treated as failure and shows a toast. The
            // marker animation has already started and runs anyway.
            if (activity.monitorPlayer.sendUserData(json, null) != 0) {
                Toast.show(activity.getString(R.string.equipment_other_err));
            }
        }
    }
}
