// Stand-in for MPAndroidChart's PieEntry: the value and label of one pie slice.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public PieEntry(int value, String label) {
        this((float) value, label);
    }

    public String getLabel() {
        return label;
    }
}
