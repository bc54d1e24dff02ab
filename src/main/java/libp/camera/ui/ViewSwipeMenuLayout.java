package libp.camera.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row with a menu behind it: the first child is the row, the others are the menu buttons,
 * laid out to its right. A drag to the left slides the menu in; on release the menu opens if more
 * than half of it shows and closes otherwise. Each change of state is reported to the
 * {@link OnExpandListener}.
 */
public class ViewSwipeMenuLayout extends ViewGroup {

    private final int touchSlop;
    private int menuWidth;
    private boolean expanded;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private ValueAnimator animator;
    private OnExpandListener onExpandListener;

    public ViewSwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnExpandListener(OnExpandListener listener) {
        onExpandListener = listener;
    }

    public boolean isMenuExpanded() {
        return expanded;
    }

    /** Slides the menu out. */
    public void closeMenu() {
        smoothScrollTo(0);
        setExpanded(false);
    }

    /** Shows the menu open or closed at once (rows restored by a list). */
    public void setExpand(boolean expand) {
        if (animator != null) {
            animator.cancel();
        }
        expanded = expand;
        scrollTo(expand ? menuWidth : 0, 0);
    }

    private void setExpanded(boolean expand) {
        if (expanded != expand) {
            expanded = expand;
            if (onExpandListener != null) {
                onExpandListener.onExpand(expand, this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                menuWidth += child.getMeasuredWidth();
            }
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        if (expanded) {
            scrollTo(menuWidth, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + childWidth, getMeasuredHeight());
            left += childWidth;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = (int) Math.max(0, Math.min(menuWidth, getScrollX() + lastX - ev.getX()));
                lastX = ev.getX();
                scrollTo(x, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean open = getScrollX() > menuWidth / 2;
                smoothScrollTo(open ? menuWidth : 0);
                setExpanded(open);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        animator.setDuration(200);
        animator.start();
    }

    /** Told when the menu opens (isExpand true) or closes. */
    public interface OnExpandListener {
        void onExpand(boolean isExpand, ViewSwipeMenuLayout view);
    }
}
