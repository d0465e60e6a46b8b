// Stand-in for the swipe library's interfaces.SwipeItemMangerInterface (com.daimajia.swipe, not
// served here; the name is spelled as the app imports it).
package com.daimajia.swipe.interfaces;

import com.daimajia.swipe.util.Attributes;

public interface SwipeItemMangerInterface {

    /**
     * Opens the row at this position, now if it is shown, or when it is next shown.
     */
    void openItem(int position);

    void setMode(Attributes.Mode mode);
}
