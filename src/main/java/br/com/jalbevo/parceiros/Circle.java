/*
 * Strokes an arc whose sweep comes from angle; setAngle stores it and asks for a redraw.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn clockwise from the top for getAngle degrees, as CircleAngleAnimation animates it.
 */
public class Circle extends View {

    private float angle = 0;

    private final Paint paint = new Paint();
    private final RectF rect = new RectF();

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.firstLayerBlue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the view; at density 2 the stroke is 16 px and the inset 8 px.
        float inset = paint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // 270 degrees is the top, and a positive sweep runs clockwise.
        canvas.drawArc(rect, 270, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }
}
