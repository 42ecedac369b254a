/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here.
 * Written from the app's callers (StatsActivity); only what the app calls is provided.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    /** Colour used when setColor was never called. */
    public static final int DEFAULT_COLOR = Color.rgb(120, 170, 220);

    private final List<BarEntry> mYVals;
    private final String mLabel;
    private int mColor = DEFAULT_COLOR;
    private boolean mColorSet = false;
    private int mValueTextColor = Color.BLACK;

    public BarDataSet(List<BarEntry> yVals, String label) {
        mYVals = yVals != null ? yVals : new ArrayList<BarEntry>();
        mLabel = label;
    }

    public List<BarEntry> getYVals() {
        return mYVals;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    public void setColor(int color) {
        mColor = color;
        mColorSet = true;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    /** True once setColor has been called. */
    public boolean isColorSet() {
        return mColorSet;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return mValueTextColor;
    }
}
