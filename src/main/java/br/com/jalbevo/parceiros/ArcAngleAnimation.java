package br.com.jalbevo.parceiros;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks the arc of a UserLayout2 from its current sweep to a new one.
 */
public class ArcAngleAnimation extends Animation {

    private UserLayout2 arc;

    private float oldAngle;
    private float newAngle;

    /**
     * The start angle is read now, not when the animation starts.
     */
    public ArcAngleAnimation(UserLayout2 arc, int newAngle) {
        this.oldAngle = arc.getArcAngle();
        this.newAngle = newAngle;
        this.arc = arc;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

        arc.setArcAngle(angle);
        // UserLayout2 does not redraw by itself.
        arc.invalidate();
    }

}
