/*
 * Clips a ShapeOfViewNew to a right triangle with its right angle at the top-right and rounded
 * corners at the bottom-right and top-left. All three constructors call init, which reads three
 * floats from the library's TriangleView attributes by index and installs a clip path creator.
 * That creator rebuilds the path from the current width and height and passes it to generatePath,
 * which appends segments to the shared path field.
 */
package br.com.jalbevo.parceiros.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.florent37.shapeofview.R;
import com.github.florent37.shapeofview.manager.ClipPathManager;

public class TriangleViewNew extends ShapeOfViewNew {

    private float percentBottom = 0.5f;

    private float percentLeft = 0f;
    private float percentRight = 0f;

    public TriangleViewNew(Context context) {
        super(context);
        init(context, null);
    }

    public TriangleViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TriangleViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);

            // Indexes 0, 1 and 2 follow the order of the TriangleView styleable, and a field keeps
            // its default when its attribute is absent.
            this.percentBottom = typedArray.getFloat(0, this.percentBottom);

            this.percentLeft = typedArray.getFloat(1, this.percentLeft);
            this.percentRight = typedArray.getFloat(2, this.percentRight);

            typedArray.recycle();
        }
        super.setClipPathCreator(new ClipPathManager.ClipPathCreator() {
            @Override
            public Path createClipPath(int width, int height) {

                // A fresh Path is needed because generatePath appends to this field; reusing it
                // would stack segments from earlier sizes.
                TriangleViewNew.this.path = new Path();

                // The rectangle covers the whole view, and the sweep angle that follows works out
                // to height/width*90 degrees, so a 200 by 100 view gives 45.
                TriangleViewNew.this.rectF.set(0, 0, width, height);

                //Arc sweep angle derived from the aspect ratio.
                float sweepAngle = height * 100f / (float)width / 100f * 90f;

                //Generate the right triangle.
                TriangleViewNew.this.path = generatePath(TriangleViewNew.this.rectF, sweepAngle, limitSize(24f, width, height), limitSize(12f, width, height));
                // No moveTo is issued, so the path starts at the origin, the top-left corner;
                // close joins the end of the last arc back to that point.
                TriangleViewNew.this.path.close();

                return TriangleViewNew.this.path;
            }

            @Override
            public boolean requiresBitmap() {
                // The path alone defines the shape, so no bitmap is requested for clipping.
                return false;
            }
        });
    }

    protected float limitSize(float size, float width, float height) {
        // Caps a corner radius at the smaller view side, so 24 on a 20-pixel-high view becomes 20.
        return Math.min(size, Math.min(width, height));
    }

    Path path;
    private final RectF rectF = new RectF();

    //Will generate the right triangle.
    private Path generatePath(RectF rectF, float sweepAngle, float cornerTop, float cornerBottom) {

        float left = rectF.left;
        float top = rectF.top;
        float bottom = rectF.bottom;
        float right = rectF.right;

        // Radii are also clamped to half the smaller side, e.g. 10 for a 40 by 20 rectangle, so
        // the corner ovals fit inside the bounds.
        float max = Math.min(rectF.width() / 2, rectF.height() / 2);

        float diameterTop = 0;
        float diameterBottom = 0;

        if (cornerTop < 0)
            cornerTop = 0;
        if (cornerBottom < 0)
            cornerBottom = 0;

        if (cornerTop > max) {
            cornerTop = max;
        }

        if (cornerBottom > max) {
            cornerBottom = max;
        }

        //topRight
        path.lineTo(right, top);
        //right
        path.lineTo(right, bottom - cornerBottom);

        //draw respectedCorner
        diameterBottom = cornerBottom * 2;
        // The arc starts at angle 0 of the bottom-right oval, which is exactly the current point,
        // and sweeps clockwise by sweepAngle.
        path.arcTo(new RectF(right - diameterBottom, bottom - diameterBottom, right, bottom), 0, sweepAngle);

        //topLeft
        path.lineTo(left, top + cornerTop);

        //draw topLeft corner
        diameterTop = cornerTop * 2;
        // The preceding line is the hypotenuse, from the bottom-right arc up to the left edge;
        // this quarter arc starts at 180 degrees and rounds the top-left corner toward the top
        // edge.
        path.arcTo(new RectF(left, top, left + diameterTop, top + diameterTop), 180, 90);

        return path;
    }
}
