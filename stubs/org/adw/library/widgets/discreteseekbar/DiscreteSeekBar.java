// Stand-in for the DiscreteSeekBar library view: a platform SeekBar with a min..max range (a
// negative min works, e.g. -25..25 from app:dsb_min / app:dsb_max / app:dsb_value) and a label
// showing the value through the NumericTransformer. OnProgressChangeListener hears every change
// of value: fromUser true for drags, false for setProgress. The colour setters change nothing.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class DiscreteSeekBar extends LinearLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public abstract static class NumericTransformer {
        public abstract int transform(int value);

        public String transformToString(int value) {
            return String.valueOf(value);
        }

        public boolean useStringTransform() {
            return false;
        }
    }

    private final SeekBar seekBar;
    private final TextView label;
    private final int min;
    private OnProgressChangeListener listener;
    private NumericTransformer transformer;
    private int value;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        min = attrs == null ? 0 : attrs.getAttributeIntValue(RES_AUTO, "dsb_min", 0);
        int max = attrs == null ? 100 : attrs.getAttributeIntValue(RES_AUTO, "dsb_max", 100);
        value = Math.max(min, Math.min(max, attrs == null ? min : attrs.getAttributeIntValue(RES_AUTO, "dsb_value", min)));
        seekBar = new SeekBar(context);
        seekBar.setMax(Math.max(0, max - min));
        seekBar.setProgress(value - min);
        label = new TextView(context);
        label.setMinEms(3);
        label.setGravity(Gravity.CENTER);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showValue();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                changeTo(progress + min, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
        showValue();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress - min);
    }

    public int getProgress() {
        return value;
    }

    /**
     * Empty in this stub, as are the scrubber and thumb colour setters below, whereas the
     * library's versions recolour the track, scrubber and thumb.
     */
    public void setTrackColor(int color) {
    }

    public void setScrubberColor(int color) {
    }

    public void setThumbColor(int startColor, int endColor) {
    }

    private void changeTo(int newValue, boolean fromUser) {
        if (newValue == value) return;
        value = newValue;
        showValue();
        if (listener != null) listener.onProgressChanged(this, value, fromUser);
    }

    private void showValue() {
        if (transformer == null) label.setText(String.valueOf(value));
        else if (transformer.useStringTransform()) label.setText(transformer.transformToString(value));
        else label.setText(String.valueOf(transformer.transform(value)));
    }
}
