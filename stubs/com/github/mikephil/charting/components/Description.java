// Stand-in for MPAndroidChart's Description: the small text the chart draws in its bottom corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public Description() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
