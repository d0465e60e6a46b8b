/*
 * Draws one filled arc whose sweep and colour gradient are set from outside. onSizeChanged builds
 * three radial gradients sized to the view width, and onDraw picks one of them by the current
 * layer value. The arc starts at 180 degrees and sweeps by arcAngle. setArcAngle and setLayer only
 * store their values and do not request a redraw, so callers must invalidate the view themselves
 * for a change to show.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class UserLayout2 extends View {


    /**
     * Selects the gradient in onDraw: 1 gives purple, 0 (the default) gives blue, and any other
     * value gives gray.
     */
    private int layer = 0;
    /**
     * Sweep in degrees handed to drawArc; at the default 0 nothing is drawn.
     */
    private float arcAngle = 0;

    private final Paint mPaint = new Paint();
    private RectF rect;

    private RadialGradient shaderPurple;
    private RadialGradient shaderBlue;
    private RadialGradient shaderGray;

    public UserLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        rect = new RectF();
        mPaint.setColor(getResources().getColor(R.color.firstLayerPurple));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The oval reaches far past the view's bounds, so only a corner of it shows. For width 100
        // and height 200 it spans left -80, top 40, right 400, bottom 400; note that the bottom is
        // derived from the width.
        rect.set(-getWidth() * 0.8f, getHeight() * 0.2f, getWidth() * 4, getWidth() * 4);

        if (layer == 1)
            mPaint.setShader(shaderPurple);
        else if (layer == 0)
            mPaint.setShader(shaderBlue);
        else
            mPaint.setShader(shaderGray);

        // Because useCenter is false and the paint style is FILL, this fills the region between
        // the arc and its chord, starting at the oval's leftmost point.
        canvas.drawArc(rect, 180, arcAngle, false, mPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradients depend on the width, so they are rebuilt on every size change. MIRROR
        // reflects the two-colour ramp beyond the radius; purple is centred at (0, width), while
        // blue and gray share the fixed point (200, 800).
        shaderPurple = new RadialGradient(0, getWidth(), getWidth(),
                new int[]{getResources().getColor(R.color.firstLayerPurple), getResources().getColor(R.color.secondLayerPurple)}, null, Shader.TileMode.MIRROR);

        shaderBlue = new RadialGradient(200, 800, getWidth(),
                new int[]{getResources().getColor(R.color.firstLayerBlue), getResources().getColor(R.color.secondLayerBlue)}, null, Shader.TileMode.MIRROR);

        shaderGray = new RadialGradient(200, 800, getWidth(),
                new int[]{getResources().getColor(R.color.firstLayerGray), getResources().getColor(R.color.secondLayerGray)}, null, Shader.TileMode.MIRROR);
    }

    public float getArcAngle() {

        return arcAngle;
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

}
