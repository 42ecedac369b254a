/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here.
 * Written from the app's callers (StatsActivity); only what the app calls is provided.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/** The x labels plus the bar data sets a chart shows. */
public class BarData {

    private final List<String> mXVals;
    private final List<IBarDataSet> mDataSets;
    private float mValueTextSize = 10f;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        mXVals = xVals != null ? xVals : new ArrayList<String>();
        mDataSets = dataSets != null ? dataSets : new ArrayList<IBarDataSet>();
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<IBarDataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    /** Total number of entries over all data sets. */
    public int getYValCount() {
        int count = 0;
        for (IBarDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Largest entry value over all data sets (0 when there is none). */
    public float getYMax() {
        float max = 0f;
        boolean any = false;
        for (IBarDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float v = set.getEntryForIndex(i).getVal();
                if (!any || v > max) {
                    max = v;
                    any = true;
                }
            }
        }
        return max;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
