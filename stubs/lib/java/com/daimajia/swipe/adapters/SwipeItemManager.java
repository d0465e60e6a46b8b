// Part of the stand-in for the swipe library's adapters (com.daimajia.swipe, not served here):
// remembers which positions are open, so that rows keep their state when their views are reused,
// and in Single mode closes the other rows when one opens.
package com.daimajia.swipe.adapters;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class SwipeItemManager {

    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * The position each row view now shows. Weak keys let dropped views go.
     */
    private final Map<SwipeLayout, Integer> shownLayouts = new WeakHashMap<>();

    void setMode(Attributes.Mode mode) {
        this.mode = mode;
        openPositions.clear();
    }

    void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<>(shownLayouts.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().open(true);
            }
        }
    }

    /**
     * Called each time a row view is filled for a position.
     */
    void bind(SwipeLayout layout, int position) {
        if (!shownLayouts.containsKey(layout)) {
            layout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    Integer shown = shownLayouts.get(opened);
                    if (shown == null) {
                        return;
                    }
                    if (mode == Attributes.Mode.Single) {
                        openPositions.clear();
                        for (SwipeLayout other : new ArrayList<>(shownLayouts.keySet())) {
                            if (other != opened && other.getOpenStatus() != SwipeLayout.Status.Close) {
                                other.close(true);
                            }
                        }
                    }
                    openPositions.add(shown);
                }

                @Override
                public void onStartClose(SwipeLayout closing) {
                    Integer shown = shownLayouts.get(closing);
                    if (shown != null) {
                        openPositions.remove(shown);
                    }
                }
            });
        }
        shownLayouts.put(layout, position);
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }
}
