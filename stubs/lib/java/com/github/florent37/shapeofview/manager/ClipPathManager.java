// Stand-in for shapeofview's manager.ClipPathManager (com.github.florent37.shapeofview; the
// served artifact uses another package name): only the creator a shape view is given, which
// builds its clip path for a size.
package com.github.florent37.shapeofview.manager;

import android.graphics.Path;

public class ClipPathManager {

    public interface ClipPathCreator {

        /**
         * The outline to clip to, for a view of this size in pixels.
         */
        Path createClipPath(int width, int height);

        /**
         * True when the shape must be drawn through a bitmap mask instead of a path clip.
         */
        boolean requiresBitmap();
    }
}
