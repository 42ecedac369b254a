/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which is not served here.
 * Written from the app's callers (StatsActivity); only what the app calls is provided.
 * No renderer is rebuilt: the chart keeps the data it is given (getData()) and onDraw draws one
 * plain filled horizontal bar per entry, scaled to the largest value, in the data set's colour,
 * with the entry's x label at the left. Styling setters only store their value.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Draws a bar chart onto a plain View, unlike the library, whose chart is a ViewGroup with its own
 * renderers, axes, legend, zoom handling and value labels. onDraw gives each x index one row of
 * the height and reserves at most a third of the width for labels. Each row is then split among
 * the data sets.
 */
public class HorizontalBarChart extends View {

    private BarData mData;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();

    private String mDescription = "Description";
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private int mMaxVisibleValueCount = 100;
    private boolean mPinchZoom = false;
    private boolean mDoubleTapToZoom = true;
    private boolean mScaleEnabled = true;
    private boolean mDrawGridBackground = true;
    private int mAnimationDurationY = 0;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalBarChart(Context context) {
        super(context);
        init();
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mBarPaint.setStyle(Paint.Style.FILL);
        mLabelPaint.setColor(Color.DKGRAY);
        mLabelPaint.setTextSize(10f * getResources().getDisplayMetrics().density);
    }

    // ---- data ----

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    // ---- components ----

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    // ---- styling / behaviour setters (stored only) ----

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public int getMaxVisibleCount() {
        return mMaxVisibleValueCount;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoom;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public boolean isDrawGridBackgroundEnabled() {
        return mDrawGridBackground;
    }

    /** No animation is played; the duration is stored and the chart is redrawn. */
    public void animateY(int durationMillis) {
        mAnimationDurationY = durationMillis;
        invalidate();
    }

    public int getAnimationDurationY() {
        return mAnimationDurationY;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view stays blank, while the library's chart draws its no-data text
        // instead.
        if (mData == null) {
            return;
        }
        List<IBarDataSet> sets = mData.getDataSets();
        int setCount = sets.size();
        if (setCount == 0) {
            return;
        }

        int rows = mData.getXValCount();
        for (IBarDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                rows = Math.max(rows, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        float max = mData.getYMax();
        if (rows <= 0) {
            return;
        }

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }

        // Room for the x labels on the left, at most a third of the width.
        float labelWidth = 0f;
        List<String> xVals = mData.getXVals();
        for (String label : xVals) {
            if (label != null) {
                labelWidth = Math.max(labelWidth, mLabelPaint.measureText(label));
            }
        }
        if (labelWidth > 0f) {
            labelWidth = Math.min(labelWidth + 8f, (right - left) / 3f);
        }
        float barLeft = left + labelWidth;
        float barSpace = right - barLeft;

        // For example, a drawable height of 300 with 3 rows and 2 data sets gives rowHeight 100,
        // gap 15 and a bar slot of (100 - 30) / 2 = 35.
        float rowHeight = (bottom - top) / rows;
        float gap = rowHeight * 0.15f;
        float slot = (rowHeight - 2 * gap) / setCount;

        for (int row = 0; row < rows && row < xVals.size(); row++) {
            String label = xVals.get(row);
            if (label != null) {
                float y = top + row * rowHeight + rowHeight / 2f - (mLabelPaint.ascent() + mLabelPaint.descent()) / 2f;
                canvas.drawText(label, left, y, mLabelPaint);
            }
        }

        if (max <= 0f) {
            return;
        }
        for (int s = 0; s < setCount; s++) {
            IBarDataSet set = sets.get(s);
            mBarPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // Negative values are clamped to zero here, and bars are scaled from zero to the
                // data maximum, ignoring the left axis's minimum. The library draws negative bars
                // the other way and uses the axis range.
                float val = Math.max(0f, e.getVal());
                float length = barSpace * (val / max);
                float barTop = top + e.getXIndex() * rowHeight + gap + s * slot;
                canvas.drawRect(barLeft, barTop, barLeft + length, barTop + slot, mBarPaint);
            }
        }
    }
}
