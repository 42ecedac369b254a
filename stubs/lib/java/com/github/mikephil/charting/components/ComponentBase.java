/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here.
 * Written from the app's callers (StatsActivity); only what the app calls is provided.
 */
package com.github.mikephil.charting.components;

/** Common switch shared by the chart's components (legend, axes). */
public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
