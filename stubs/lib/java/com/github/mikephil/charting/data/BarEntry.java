/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here.
 * Written from the app's callers (StatsActivity); only what the app calls is provided.
 */
package com.github.mikephil.charting.data;

/** One bar: its value and its x index (the position of its label in BarData's x values). */
public class BarEntry {

    private float mVal;
    private int mXIndex;

    public BarEntry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public void setVal(float val) {
        mVal = val;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public void setXIndex(int xIndex) {
        mXIndex = xIndex;
    }

    @Override
    public String toString() {
        return "BarEntry, xIndex: " + mXIndex + " val: " + mVal;
    }
}
