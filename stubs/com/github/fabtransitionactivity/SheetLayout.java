// Stand-in for the fab-transition library's SheetLayout: a sheet that replaces its FAB.
// expandFab() hides the FAB, shows the sheet and then (posted, there is no animation) calls
// onFabAnimationEnd(); contractFab() hides an expanded sheet and shows the FAB again; hide() only
// hides the sheet. The sheet starts hidden.
package com.github.fabtransitionactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SheetLayout extends FrameLayout {
    public interface OnFabAnimationEndListener {
        void onFabAnimationEnd();
    }

    private View fab;
    private OnFabAnimationEndListener listener;
    private boolean expanded;

    public SheetLayout(Context context) {
        this(context, null);
    }

    public SheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(INVISIBLE);
    }

    public void setFab(View fab) {
        this.fab = fab;
    }

    public void setFabAnimationEndListener(OnFabAnimationEndListener listener) {
        this.listener = listener;
    }

    public void expandFab() {
        expanded = true;
        if (fab != null) fab.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
        post(() -> {
            if (listener != null) listener.onFabAnimationEnd();
        });
    }

    public void contractFab() {
        if (!expanded) return;
        expanded = false;
        setVisibility(INVISIBLE);
        if (fab != null) fab.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }
}
