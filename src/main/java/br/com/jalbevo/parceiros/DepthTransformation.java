package br.com.jalbevo.parceiros;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthTransformation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
        // This page is way off-screen to the left.
        view.setAlpha(0);

    } else if (position <= 0) { // [-1,0]
        // Use the default slide transition when moving to the left page
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setScaleX(1);
        view.setScaleY(1);

    } else if (position <= 1) { // (0,1]
        // Counteract the default slide transition and fade the page out.
        view.setTranslationX(-position * view.getWidth());
        view.setAlpha(1 - Math.abs(position));

        // Scale the page down
        view.setScaleX(1 - Math.abs(position));
        view.setScaleY(1 - Math.abs(position));


    } else { // (1,+Infinity]
        // This page is way off-screen to the right.
        view.setAlpha(0);
    }
    }
}
