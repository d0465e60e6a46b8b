/*
 * Animates a Circle's angle from its value when the animation was built to a target angle, asking
 * for a new layout on each frame.
 */
package br.com.jalbevo.parceiros;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAngleAnimation extends Animation {

    private Circle circle;

    private float oldAngle;
    private float newAngle;

    /**
     * The start angle is taken here, so the animation begins from this value even if the circle
     * changes before it runs.
     */
    public CircleAngleAnimation(Circle circle, int newAngle) {
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear blend: old 0, new 90 and time 0.5 give 45. An interpolator returning values
        // outside 0..1 overshoots the target.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

        circle.setAngle(angle);
        circle.requestLayout();
    }

}
