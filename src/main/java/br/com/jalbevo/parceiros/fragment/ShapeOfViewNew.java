package br.com.jalbevo.parceiros.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.florent37.shapeofview.manager.ClipPathManager;

/**
 * Container clipped, background and children alike, to the path its ClipPathCreator builds. The
 * path is rebuilt whenever the size or the creator changes.
 */
public class ShapeOfViewNew extends FrameLayout {

    protected Path clipPath = new Path();
    private ClipPathManager.ClipPathCreator clipPathCreator;

    public ShapeOfViewNew(Context context) {
        super(context);
        init();
    }

    public ShapeOfViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShapeOfViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
    }

    public void setClipPathCreator(ClipPathManager.ClipPathCreator clipPathCreator) {
        this.clipPathCreator = clipPathCreator;
        updateClipPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    private void updateClipPath(int width, int height) {
        clipPath.reset();
        if (clipPathCreator != null && width > 0 && height > 0) {
            Path created = clipPathCreator.createClipPath(width, height);
            if (created != null) {
                clipPath.set(created);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // No path yet (no creator or no size): drawn unclipped.
        if (clipPath.isEmpty()) {
            super.draw(canvas);
            return;
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
