// Stand-in for MPAndroidChart's PieChart: slices sized by value in the data set's colours, starting
// at the top and going clockwise, with a white hole (radius in percent of the pie) and the centre
// text. Non-blank slice labels are written on their slices. The centre text getters are read by
// the app as Kotlin properties.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;
    private Typeface centerTextTypeface = Typeface.DEFAULT;
    private float holeRadius = 50f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
        invalidate();
    }

    public float getCenterTextSize() {
        return centerTextSize;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public int getCenterTextColor() {
        return centerTextColor;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
        invalidate();
    }

    public Typeface getCenterTextTypeface() {
        return centerTextTypeface;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - footerHeight();
        float radius = Math.max(0f, Math.min(width, height) / 2f - dp(4));
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        IPieDataSet set = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.abs(set.getEntryForIndex(i).getY());
        float hole = radius * holeRadius / 100f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(null);
        if (total > 0f) {
            float angle = 270f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = 360f * Math.abs(set.getEntryForIndex(i).getY()) / total;
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, mPaint);
                angle += sweep;
            }
            angle = 270f;
            mPaint.setColor(Color.WHITE);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(dp(12));
            float labelRadius = hole > 0f ? (radius + hole) / 2f : radius * 0.6f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry e = set.getEntryForIndex(i);
                float sweep = 360f * Math.abs(e.getY()) / total;
                double middle = Math.toRadians(angle + sweep / 2f);
                String label = e.getLabel() == null ? "" : e.getLabel().trim();
                // Values are rounded to whole numbers and joined to the label here, while the
                // library formats them with the data set's value formatter.
                if (set.isDrawValuesEnabled()) label = (label + " " + Math.round(e.getY())).trim();
                if (!label.isEmpty() && sweep > 0f) {
                    canvas.drawText(label, cx + (float) Math.cos(middle) * labelRadius,
                            cy + (float) Math.sin(middle) * labelRadius + dp(4), mPaint);
                }
                angle += sweep;
            }
        }
        // Only an opaque white hole is drawn; by default the library also draws a translucent
        // circle around the hole.
        if (hole > 0f) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, mPaint);
        }
        if (centerText.length() == 0) return;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(centerTextColor);
        textPaint.setTextSize(dp(centerTextSize));
        textPaint.setTypeface(centerTextTypeface);
        int textWidth = (int) Math.max(1f, (hole > 0f ? hole : radius) * 1.6f);
        StaticLayout layout = new StaticLayout(centerText, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        int saved = canvas.save();
        canvas.translate(cx - textWidth / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
