package br.com.jalbevo.parceiros;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change animation lasts longer or shorter by a factor. ViewPager keeps its
 * Scroller private, so it is swapped for a ScrollerCustomDuration through reflection.
 */
public class ViewPagerCustomDuration extends ViewPager {

  private ScrollerCustomDuration mScroller = null;

  public ViewPagerCustomDuration(Context context) {

    super(context);
    postInitViewPager();
  }

  public ViewPagerCustomDuration(Context context, AttributeSet attrs) {

    super(context, attrs);
    postInitViewPager();
  }

  private void postInitViewPager() {

    try {
      Field scroller = ViewPager.class.getDeclaredField("mScroller");
      scroller.setAccessible(true);
      Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
      interpolator.setAccessible(true);

      mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
      scroller.set(this, mScroller);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 2.0 doubles the duration of a page change, 0.5 halves it.
   */
  public void setScrollDurationFactor(double scrollFactor) {

    if (mScroller != null) {
      mScroller.setScrollDurationFactor(scrollFactor);
    }
  }
}
