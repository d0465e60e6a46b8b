// Stand-in for the swipe library's util.Attributes (com.daimajia.swipe, not served here).
package com.daimajia.swipe.util;

public class Attributes {

    /**
     * Single: opening a row closes the others. Multiple: any number of rows may be open.
     */
    public enum Mode {
        Single, Multiple
    }
}
