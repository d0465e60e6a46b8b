/*
 * Draws a centred vertical line of which only a growing top portion is visible. onSizeChanged
 * rebuilds the full line and measures it, init animates progress from 0 to 1, and onDraw cuts the
 * first progress share of the measured length into segment and strokes it. Until init runs,
 * progress stays 0 and nothing shows.
 */
package br.com.jalbevo.parceiros.Animations;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import br.com.jalbevo.parceiros.R;

/**
 * A line down the middle of the funnel that draws itself from top to bottom once init is called.
 */
public class PathView extends View {

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final Path segment = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();
    private float progress = 0f;

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Four density-independent pixels, so the line keeps its width across screen densities.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.dashboard_light_cyan));
    }

    /**
     * Starts the drawing animation from an empty line.
     */
    public void init() {
        // Each update stores the fraction and invalidates, and onDraw turns that fraction into the
        // visible length.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path depends on the size, so it is rebuilt and measured again whenever the view is
        // resized.
        path.reset();
        path.moveTo(w / 2f, 0);
        path.lineTo(w / 2f, h);
        pathMeasure.setPath(path, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        segment.reset();
        // With a height of 400 px and progress 0.25, the segment runs from 0 to 100 px; before the
        // first resize the measure has no path, its length is 0, and nothing is drawn.
        pathMeasure.getSegment(0, pathMeasure.getLength() * progress, segment, true);
        canvas.drawPath(segment, paint);
    }
}
