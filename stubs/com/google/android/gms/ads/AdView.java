// Stand-in for the Mobile Ads SDK's banner view: there is no ad service, so loadAd loads nothing and
// the view shows a plain placeholder with the word "Advert", of the banner size that the layout
// declares (ads:adSize="BANNER" is 320x50 dp).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("adSize".equals(attrs.getAttributeName(i)) && "BANNER".equals(attrs.getAttributeValue(i))) {
                float density = getResources().getDisplayMetrics().density;
                setMinimumWidth(Math.round(320 * density));
                setMinimumHeight(Math.round(50 * density));
            }
        }
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Advert");
        label.setTextColor(Color.BLACK);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void loadAd(AdRequest request) {
    }
}
