/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here.
 * Written from the app's callers (StatsActivity); only what the app calls is provided.
 */
package com.github.mikephil.charting.components;

/** Styling values shared by the x and y axes; stored only, the stand-in does not draw axes. */
public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawAxisLine = true;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected float mGridLineWidth = 1f;

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }
}
