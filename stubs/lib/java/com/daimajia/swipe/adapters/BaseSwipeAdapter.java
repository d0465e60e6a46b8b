// Stand-in for the swipe library's adapters.BaseSwipeAdapter (com.daimajia.swipe, not served
// here): a ListView adapter whose rows hold a SwipeLayout. A subclass inflates a row in
// generateView and fills it in fillValues; open rows stay open when their views are reused.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemMangerInterface, SwipeAdapterInterface {

    private final SwipeItemManager itemManager = new SwipeItemManager();

    /**
     * Inflates a new row; parent may be null.
     */
    public abstract View generateView(int position, ViewGroup parent);

    /**
     * Fills a row, new or reused, for this position.
     */
    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        }
        View swipe = view.findViewById(getSwipeLayoutResourceId(position));
        if (swipe instanceof SwipeLayout) {
            itemManager.bind((SwipeLayout) swipe, position);
        }
        fillValues(position, view);
        return view;
    }

    @Override
    public void openItem(int position) {
        itemManager.openItem(position);
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        itemManager.setMode(mode);
    }
}
