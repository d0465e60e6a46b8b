/*
 * Scroller that stretches or shrinks every startScroll duration by a factor, 1.0 by default.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

@SuppressWarnings("unused")
public class ScrollerCustomDuration extends Scroller{

  private double mScrollFactor = 1.0;

  public void setScrollDurationFactor(double scrollFactor) {

    mScrollFactor = scrollFactor;
  }

  public ScrollerCustomDuration(Context context) {

    super(context);

  }

  ScrollerCustomDuration(Context context, Interpolator interpolator) {

    super(context, interpolator);
  }

  public ScrollerCustomDuration(Context context, Interpolator interpolator, boolean flywheel) {

    super(context, interpolator, flywheel);
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {

    // The product is truncated to int: factor 2.0 turns 250 ms into 500, and factor 0.5 turns 333
    // ms into 166.
    super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
  }
}
