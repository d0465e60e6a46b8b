// Stand-in for the swipe library's interfaces.SwipeAdapterInterface (com.daimajia.swipe, not
// served here).
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {

    /**
     * Id of the SwipeLayout inside the row at this position.
     */
    int getSwipeLayoutResourceId(int position);
}
