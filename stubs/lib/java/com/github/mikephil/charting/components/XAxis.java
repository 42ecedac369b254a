/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here.
 * Written from the app's callers (StatsActivity); only what the app calls is provided.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
