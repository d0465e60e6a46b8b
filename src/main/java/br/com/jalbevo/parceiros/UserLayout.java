package br.com.jalbevo.parceiros;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background behind the chart pages: a top to bottom gradient whose colours follow the layer, as
 * in UserLayout2 (1 purple, 0 blue, anything else gray).
 */
public class UserLayout extends View {

    private int layer = 0;

    private final Paint mPaint = new Paint();

    public UserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int first;
        int second;
        if (layer == 1) {
            first = getResources().getColor(R.color.firstLayerPurple);
            second = getResources().getColor(R.color.secondLayerPurple);
        } else if (layer == 0) {
            first = getResources().getColor(R.color.firstLayerBlue);
            second = getResources().getColor(R.color.secondLayerBlue);
        } else {
            first = getResources().getColor(R.color.firstLayerGray);
            second = getResources().getColor(R.color.secondLayerGray);
        }
        mPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), first, second, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

        super.onDraw(canvas);
    }

    /**
     * Redraws with the colours of the given layer.
     */
    public void setLayer(int layer) {
        this.layer = layer;
        invalidate();
    }

}
