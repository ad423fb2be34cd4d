// Stand-in for MPAndroidChart's DataSet: a labelled list of entries with the colours and value
// text the charts draw them with. setColor replaces the colour list with one colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private List<T> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private float valueTextSize = 10f;
    private float formSize = 8f;
    private float formLineWidth = 3f;
    private DashPathEffect formLineDashEffect;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 200, 255));
    }

    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values == null ? new ArrayList<T>() : values;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int color : colors) this.colors.add(color);
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColor(int color) {
        setColors(color);
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /**
     * Ignores the flag and keeps nothing, unlike the library, which stores it so that entry icons
     * are drawn.
     */
    public void setDrawIcons(boolean enabled) {
    }

    /**
     * Keeps the size as given, unlike the library, which converts it from dp to pixels before
     * storing it.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public float getFormLineWidth() {
        return formLineWidth;
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        formLineDashEffect = effect;
    }

    public DashPathEffect getFormLineDashEffect() {
        return formLineDashEffect;
    }

    /**
     * Scans every entry on each call, unlike the library, which caches the bounds in calcMinMax;
     * here an empty list gives 0.
     */
    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T e : values) min = Math.min(min, e.getX());
        return values.isEmpty() ? 0f : min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T e : values) max = Math.max(max, e.getX());
        return values.isEmpty() ? 0f : max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : values) min = Math.min(min, e.getY());
        return values.isEmpty() ? 0f : min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : values) max = Math.max(max, e.getY());
        return values.isEmpty() ? 0f : max;
    }
}
