// Stand-in for the swipe library's SwipeLayout (com.daimajia.swipe, not served here).
// A FrameLayout whose last child is the surface. Each view given to addDrag is a bottom view:
// the Left one lies at the left edge and is revealed by dragging the surface to the right, the
// Right one lies at the right edge and is revealed by dragging to the left. Bottom views stay
// invisible while the row is closed, so taps on a closed row reach the surface only.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    /**
     * LayDown: the bottom views stay in place and the surface slides off them.
     */
    public enum ShowMode {
        LayDown
    }

    public enum Status {
        Open, Close, Middle
    }

    private final Map<DragEdge, View> bottomViews = new LinkedHashMap<>();
    private final List<SimpleSwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.LayDown;
    /**
     * When set by setDragEdge, only this edge can be revealed.
     */
    private DragEdge onlyEdge;
    private boolean swipeEnabled = true;
    /**
     * An edge asked to open before the row had its size; it opens at the next layout.
     */
    private DragEdge pendingOpen;

    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    /**
     * Registers the bottom view revealed from this edge.
     */
    public void addDrag(DragEdge edge, View bottomView) {
        if (bottomView == null) {
            return;
        }
        bottomViews.put(edge, bottomView);
        updateBottomVisibility(getOffset());
        requestLayout();
    }

    /**
     * Lets only this edge be revealed from now on.
     */
    public void setDragEdge(DragEdge edge) {
        onlyEdge = edge;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        swipeListeners.add(listener);
    }

    public Status getOpenStatus() {
        float offset = getOffset();
        if (offset == 0) {
            return Status.Close;
        }
        View bottom = bottomViews.get(offset > 0 ? DragEdge.Left : DragEdge.Right);
        if (bottom != null && Math.abs(offset) >= bottom.getWidth() - 0.5f) {
            return Status.Open;
        }
        return Status.Middle;
    }

    /**
     * Opens on the edge already being revealed, or else on the first edge that may be dragged.
     */
    public void open(boolean smooth) {
        DragEdge edge = null;
        float offset = getOffset();
        if (offset != 0) {
            edge = offset > 0 ? DragEdge.Left : DragEdge.Right;
        } else {
            for (DragEdge e : bottomViews.keySet()) {
                if (isEdgeAllowed(e)) {
                    edge = e;
                    break;
                }
            }
        }
        if (edge == null) {
            return;
        }
        int width = bottomViews.get(edge).getWidth();
        if (width == 0) {
            pendingOpen = edge;
            return;
        }
        moveTo(edge == DragEdge.Left ? width : -width, smooth);
    }

    public void close(boolean smooth) {
        pendingOpen = null;
        moveTo(0, smooth);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private float getOffset() {
        View surface = getSurfaceView();
        return surface == null ? 0 : surface.getTranslationX();
    }

    private boolean isEdgeAllowed(DragEdge edge) {
        return bottomViews.containsKey(edge) && (onlyEdge == null || onlyEdge == edge);
    }

    private boolean canSwipe() {
        return swipeEnabled && getSurfaceView() != null
                && (isEdgeAllowed(DragEdge.Left) || isEdgeAllowed(DragEdge.Right));
    }

    private float clampOffset(float offset) {
        float max = isEdgeAllowed(DragEdge.Left) ? bottomViews.get(DragEdge.Left).getWidth() : 0;
        float min = isEdgeAllowed(DragEdge.Right) ? -bottomViews.get(DragEdge.Right).getWidth() : 0;
        return Math.max(min, Math.min(max, offset));
    }

    private void moveTo(float target, boolean smooth) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float from = getOffset();
        if (from == target) {
            return;
        }
        if (!smooth) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(from, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float offset) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        Status before = getOpenStatus();
        surface.setTranslationX(offset);
        updateBottomVisibility(offset);
        Status after = getOpenStatus();

        for (SimpleSwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onUpdate(this, surface.getLeft() + (int) offset, surface.getTop());
            if (before == Status.Open && after != Status.Open) {
                listener.onStartClose(this);
            }
            if (after == Status.Open && before != Status.Open) {
                listener.onOpen(this);
            }
        }
    }

    private void updateBottomVisibility(float offset) {
        for (Map.Entry<DragEdge, View> entry : bottomViews.entrySet()) {
            boolean shown = entry.getKey() == DragEdge.Left ? offset > 0 : offset < 0;
            entry.getValue().setVisibility(shown ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bottom views are pinned to their edge whatever gravity the layout gave them.
        for (Map.Entry<DragEdge, View> entry : bottomViews.entrySet()) {
            View view = entry.getValue();
            int width = view.getMeasuredWidth();
            int x = entry.getKey() == DragEdge.Left ? getPaddingLeft() : right - left - getPaddingRight() - width;
            view.layout(x, view.getTop(), x + width, view.getBottom());
        }
        if (pendingOpen != null && bottomViews.get(pendingOpen).getWidth() > 0) {
            int width = bottomViews.get(pendingOpen).getWidth();
            setOffset(pendingOpen == DragEdge.Left ? width : -width);
            pendingOpen = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalDrag(ev)) {
                    beginDrag(ev);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                super.onTouchEvent(ev);
                // Kept even when not clickable, so the moves of a drag arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalDrag(ev)) {
                    // The press turns into a drag: the pending click is cancelled.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    beginDrag(ev);
                }
                if (dragging) {
                    setOffset(clampOffset(startOffset + ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private void beginDrag(MotionEvent ev) {
        dragging = true;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        downX = ev.getX();
        startOffset = getOffset();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * After a drag the row opens when more than half of the bottom view shows, and closes
     * otherwise.
     */
    private void settle() {
        float offset = getOffset();
        if (offset == 0) {
            return;
        }
        View bottom = bottomViews.get(offset > 0 ? DragEdge.Left : DragEdge.Right);
        if (Math.abs(offset) > bottom.getWidth() / 2f) {
            moveTo(offset > 0 ? bottom.getWidth() : -bottom.getWidth(), true);
        } else {
            moveTo(0, true);
        }
    }
}
