/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here.
 * Written from the app's callers (StatsActivity); only what the app calls is provided.
 */
package com.github.mikephil.charting.components;

/** The chart's legend; the stand-in never draws it, it only keeps the enabled flag. */
public class Legend extends ComponentBase {
}
