/*
 * A ViewPager whose touch paging hangs on one flag: while pagingEnabled is false, both touch hooks
 * return false, so a swipe neither starts a drag nor is taken from child views.
 */
package br.com.jalbevo.parceiros.adapter.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe can be turned off; pages still change through setCurrentItem.
 */
public class CustomPagerSwipe extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomPagerSwipe(Context context) {
        super(context);
    }

    public CustomPagerSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so while disabled super never sees the event and the pager keeps
        // no drag state from ignored touches.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
