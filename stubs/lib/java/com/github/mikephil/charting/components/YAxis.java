/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here.
 * Written from the app's callers (StatsActivity); only what the app calls is provided.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private boolean mCustomAxisMin = false;
    private float mAxisMinValue = 0f;

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = true;
        mAxisMinValue = min;
    }

    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }
}
