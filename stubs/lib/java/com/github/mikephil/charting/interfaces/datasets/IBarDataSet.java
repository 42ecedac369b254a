/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here.
 * Written from the app's callers (StatsActivity); only what the app calls is provided.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** What the chart reads from a bar data set. */
public interface IBarDataSet {

    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    int getValueTextColor();
}
