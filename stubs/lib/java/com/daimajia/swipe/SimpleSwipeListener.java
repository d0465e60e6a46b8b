// Stand-in for the swipe library's SimpleSwipeListener (com.daimajia.swipe, not served here):
// the callbacks a SwipeLayout makes while its surface moves. Override the ones needed.
package com.daimajia.swipe;

public class SimpleSwipeListener {

    /**
     * The surface moved; leftOffset and topOffset are its new left and top edges in pixels.
     */
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
    }

    /**
     * The surface reached the fully open position.
     */
    public void onOpen(SwipeLayout layout) {
    }

    /**
     * The surface left the fully open position on its way back.
     */
    public void onStartClose(SwipeLayout layout) {
    }
}
