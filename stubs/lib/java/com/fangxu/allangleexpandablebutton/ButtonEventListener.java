// Stand-in for the expandable button library's ButtonEventListener
// (com.fangxu.allangleexpandablebutton, not served here).
package com.fangxu.allangleexpandablebutton;

public interface ButtonEventListener {

    /**
     * index is the button's position in the list given to setButtonDatas.
     */
    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}
