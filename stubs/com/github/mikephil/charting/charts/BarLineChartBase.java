// Stand-in for MPAndroidChart's BarLineChartBase: the x/y grid, axis labels and value texts shared
// by the bar and line charts. It has no zooming or dragging; the whole x range is always shown.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private static final int Y_STEPS = 5;
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean dragEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    protected final RectF mContent = new RectF();
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The flag is only stored here and nothing can be dragged, unlike MPAndroidChart, where it
     * switches drag gestures on or off.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * This and the next three setters do nothing, so zooming stays off. In MPAndroidChart they
     * switch scale and pinch-zoom gestures on or off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    /**
     * Ignored here: the whole x range is always drawn. MPAndroidChart would limit the visible
     * range to maxXRange and let the user scroll through the rest.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
    }

    /**
     * This is always the chart's x minimum, and the next method always its maximum, since nothing
     * scrolls. In MPAndroidChart both follow the current zoom and scroll.
     */
    public float getLowestVisibleX() {
        return getXChartMin();
    }

    public float getHighestVisibleX() {
        return getXChartMax();
    }

    /** Space added left and right of the x range (half a bar for bar charts). */
    protected float xSpace() {
        return 0f;
    }

    /** Whether the y range always reaches down (or up) to zero, as bars do. */
    protected boolean yFromZero() {
        return false;
    }

    protected float px(float x) {
        return mContent.left + (x - xMin) / (xMax - xMin) * mContent.width();
    }

    protected float py(float y) {
        return mContent.bottom - (y - yMin) / (yMax - yMin) * mContent.height();
    }

    private void computeBounds() {
        xMin = mData.getXMin() - xSpace();
        xMax = mData.getXMax() + xSpace();
        float dataMin = mData.getYMin();
        float dataMax = mData.getYMax();
        if (yFromZero()) {
            dataMin = Math.min(0f, dataMin);
            dataMax = Math.max(0f, dataMax);
        }
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : dataMin;
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : dataMax;
        if (xMax <= xMin) {
            xMin -= 1f;
            xMax += 1f;
        }
        if (yMax <= yMin) {
            yMin -= 1f;
            yMax += 1f;
        }
        mPaint.setTextSize(dp(10));
        float left = axisLeft.isEnabled() ? labelWidth(axisLeft) + dp(6) : dp(8);
        float right = axisRight.isEnabled() ? labelWidth(axisRight) + dp(6) : dp(8);
        float bottom = getXAxis().isEnabled() ? dp(16) : dp(4);
        mContent.set(getPaddingLeft() + left, getPaddingTop() + dp(16), getWidth() - getPaddingRight() - right,
                getHeight() - getPaddingBottom() - footerHeight() - bottom);
    }

    private float labelWidth(YAxis axis) {
        float width = 0f;
        for (int i = 0; i <= Y_STEPS; i++) {
            width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(yMin + (yMax - yMin) * i / Y_STEPS)));
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData != null && mData.getEntryCount() > 0) {
            computeBounds();
            drawAxes(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawAxes(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(null);
        mPaint.setTextSize(dp(10));
        mPaint.setStrokeWidth(dp(0.5f));
        for (int i = 0; i <= Y_STEPS; i++) {
            float value = yMin + (yMax - yMin) * i / Y_STEPS;
            float y = py(value);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            mPaint.setColor(Color.DKGRAY);
            if (axisLeft.isEnabled()) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getFormattedLabel(value), mContent.left - dp(3), y + dp(3), mPaint);
            }
            if (axisRight.isEnabled()) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisRight.getFormattedLabel(value), mContent.right + dp(3), y + dp(3), mPaint);
            }
        }
        if (!getXAxis().isEnabled() || mData.getDataSetCount() == 0) return;
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        IDataSet<?> set = mData.getDataSetByIndex(0);
        float lastRight = -Float.MAX_VALUE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getX();
            String label = getXAxis().getFormattedLabel(value);
            float half = mPaint.measureText(label) / 2f;
            float x = px(value);
            if (x - half < lastRight + dp(4)) continue;
            canvas.drawText(label, x, mContent.bottom + dp(12), mPaint);
            lastRight = x + half;
        }
    }

    /** Draws the y value of each entry of a set above its point, when the set draws values. */
    protected void drawValues(Canvas canvas, IDataSet<?> set) {
        if (!set.isDrawValuesEnabled()) return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(set.getValueTextSize()));
        mPaint.setColor(Color.DKGRAY);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float v = e.getY();
            String text = v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
            canvas.drawText(text, px(e.getX()), py(v) - dp(4), mPaint);
        }
    }

    @Override
    protected float[] getMarkerPosition(Entry e) {
        return new float[] {px(e.getX()), py(e.getY())};
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getEntryCount() == 0) return null;
        computeBounds();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IDataSet<?> set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(px(e.getX()) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), d);
                }
            }
        }
        return best;
    }
}
