// Stand-in for MPAndroidChart's Chart: a view that holds the data, description, legend, x axis,
// marker and highlight the app sets and draws them plainly, without animation. A tap selects the
// nearest value (where the chart type has one), tells the listeners and shows the marker there.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private IMarker marker;
    private Highlight[] highlights;
    private boolean touchEnabled = true;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        highlights = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /**
     * Only schedules a redraw; the library's version also recomputes the axis ranges and chart
     * offsets from the data.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void highlightValues(Highlight[] highs) {
        highlights = highs;
        invalidate();
    }

    /**
     * Redraws at once without any animation, unlike the library, which animates the chart over the
     * given duration.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /**
     * As with animateX, both durations are ignored and the chart is just redrawn.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public float getXChartMin() {
        return mData == null ? 0f : mData.getXMin();
    }

    public float getXChartMax() {
        return mData == null ? 0f : mData.getXMax();
    }

    public float getYChartMin() {
        return mData == null ? 0f : mData.getYMin();
    }

    public float getYChartMax() {
        return mData == null ? 0f : mData.getYMax();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Height kept free at the bottom for the legend and description line. */
    protected float footerHeight() {
        return legendShown() || descriptionShown() ? dp(18) : 0f;
    }

    private boolean descriptionShown() {
        return description.isEnabled() && description.getText() != null && !description.getText().isEmpty();
    }

    private boolean legendShown() {
        if (!legend.isEnabled() || legend.getForm() == Legend.LegendForm.NONE || mData == null) return false;
        for (IDataSet<?> set : mData.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().trim().isEmpty()) return true;
        }
        return false;
    }

    /** Draws the data sets inside the view. */
    protected abstract void drawData(Canvas canvas);

    /** The pixel position of an entry for the marker, or null where the chart type has none. */
    protected float[] getMarkerPosition(Entry e) {
        return null;
    }

    /** The value nearest to a touch, or null where the chart type selects none. */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        return null;
    }

    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h.getDataSetIndex() >= mData.getDataSetCount()) return null;
        IDataSet<?> set = mData.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(null);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        drawData(canvas);
        drawFooter(canvas);
        if (marker != null && highlights != null) {
            for (Highlight h : highlights) {
                Entry e = getEntryForHighlight(h);
                float[] pos = e == null ? null : getMarkerPosition(e);
                if (pos == null) continue;
                marker.refreshContent(e, h);
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    private void drawFooter(Canvas canvas) {
        float baseline = getHeight() - getPaddingBottom() - dp(5);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(null);
        mPaint.setTextSize(dp(10));
        if (descriptionShown()) {
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(4), baseline, mPaint);
        }
        if (!legendShown()) return;
        float x = getPaddingLeft() + dp(4);
        float box = dp(9);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (IDataSet<?> set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().trim().isEmpty()) continue;
            mPaint.setColor(set.getColor());
            Legend.LegendForm form = legend.getForm();
            if (form == Legend.LegendForm.LINE) {
                canvas.drawRect(x, baseline - box / 2 - dp(1), x + box * 1.6f, baseline - box / 2 + dp(1), mPaint);
                x += box * 1.6f + dp(4);
            } else if (form == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + box / 2, baseline - box / 2, box / 2, mPaint);
                x += box + dp(4);
            } else if (form != Legend.LegendForm.EMPTY) {
                canvas.drawRect(x, baseline - box, x + box, baseline, mPaint);
                x += box + dp(4);
            }
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x, baseline, mPaint);
            x += mPaint.measureText(set.getLabel()) + dp(10);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled. Any ACTION_UP selects the value under it, even at the end of a
        // drag. The library's touch listeners tell taps from drags, and they can pan and zoom bar
        // and line charts and rotate pie charts.
        if (!touchEnabled || mData == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && gestureListener != null) {
            gestureListener.onChartGestureStart(event, ChartGesture.NONE);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            highlightValues(h == null ? null : new Highlight[] {h});
            if (selectionListener != null) {
                if (h == null) selectionListener.onNothingSelected();
                else selectionListener.onValueSelected(getEntryForHighlight(h), h);
            }
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(event);
                gestureListener.onChartGestureEnd(event, ChartGesture.SINGLE_TAP);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
