/*
 * Lays out items in a linear list while sizing every child to fit a fixed count per page. Each
 * width is the parent's size along the scroll orientation divided by the items per page, each
 * height is twice that width, and each top margin is 14 pixels.
 */
package br.com.jalbevo.parceiros;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutRecyclerTop extends LinearLayoutManager {
    private Double mItemsPerPage;

    LinearLayoutRecyclerTop(Context context, int orientation, boolean reverseLayout, Double itemsPerPage) {
        super(context, orientation, reverseLayout);
        mItemsPerPage = itemsPerPage;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Returning false for any other width makes RecyclerView regenerate the params through
        // generateLayoutParams, which applies the computed size.
        return super.checkLayoutParams(lp) && lp.width == getItemSize();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return setProperItemSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return setProperItemSize(super.generateLayoutParams(lp));
    }

    private RecyclerView.LayoutParams setProperItemSize(RecyclerView.LayoutParams lp) {
        lp.width = (int) getItemSize();
        lp.height = lp.width * 2;
        lp.topMargin = 14;
        return lp;
    }

    private double getItemSize() {
        // Example: a 1080 pixel wide horizontal parent with 2.5 items per page gives 432, so
        // children are 432 wide and 864 tall. Before layout the parent size is 0, giving 0-width
        // items, and a null itemsPerPage throws on unboxing.
        int parentSize = getOrientation() == HORIZONTAL ? getWidth() : getHeight();
        double itemSize = parentSize / mItemsPerPage;
        return Math.round(itemSize);
    }
}
