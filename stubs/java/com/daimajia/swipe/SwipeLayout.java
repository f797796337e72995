// Stand-in for com.daimajia.swipe.SwipeLayout: dragging the surface (last child) left reveals the bottom view (first child).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    /**
     * The library's listener also has onStartOpen, onStartClose, onUpdate and onHandRelease; this
     * stub declares and calls only onOpen and onClose.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean dragging;
    private boolean open;
    private float downX;
    private float downY;
    private float offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        place(offset);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** Slides the surface back over the bottom view; listeners hear onClose if it was open. */
    public void close(boolean smooth) {
        // smooth is ignored here, and the surface jumps back at once; the library animates the
        // slide when smooth is true.
        dragging = false;
        place(0);
        if (!open) return;
        open = false;
        for (SwipeListener l : new ArrayList<>(listeners)) l.onClose(this);
    }

    private View surface() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View b = bottom();
        if (b != null) {
            int w = right - left;
            b.layout(w - b.getMeasuredWidth(), b.getTop(), w, b.getTop() + b.getMeasuredHeight());
            place(open ? -b.getMeasuredWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && surface() != null && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surface() == null) return super.onTouchEvent(ev);
        int width = bottom().getWidth();
        int action = ev.getActionMasked();
        if (track(ev) && action == MotionEvent.ACTION_MOVE) {
            // The drag edge is fixed to the right side here, while the library lets it be set.
            place(Math.max(-width, Math.min(0, (open ? -width : 0) + ev.getX() - downX)));
        } else if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            boolean nowOpen = -offset > width / 2f;
            place(nowOpen ? -width : 0);
            if (nowOpen != open) {
                open = nowOpen;
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    if (open) l.onOpen(this);
                    else l.onClose(this);
                }
            }
        }
        return true;
    }

    /** Notes where a touch began and whether it has become a horizontal drag. */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void place(float x) {
        View s = surface();
        if (s == null) return;
        offset = x;
        s.setTranslationX(x);
        View b = bottom();
        b.setTranslationX(showMode == ShowMode.PullOut ? b.getWidth() + x : 0);
    }
}
