// Stand-in for material-stepper's StepperLayout: shows the adapter's steps one at a time in a
// ViewPager that cannot be swiped, under a title line and above a Back / Next-or-Complete bar.
// Next checks the step (verifyStep); on an error it calls the step's and the listener's onError
// and stays. A BlockingStep then gets onNextClicked / onCompleteClicked with a callback that moves
// on or completes; any other step moves on at once, and the last one completes through
// StepperListener.onCompleted. Back mirrors this: onBackClicked for a BlockingStep, else the
// previous step, and onReturn on the first step. Back shows on the first step only with
// app:ms_showBackButtonOnFirstStep="true". Moving calls onStepSelected and then the new step's
// onSelected(), the latter as soon as the step's fragment exists.
package com.stepstone.stepper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.StepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperLayout extends LinearLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    public class OnNextClickedCallback {
        public void goToNextStep() {
            if (adapter != null && current < adapter.getCount() - 1) goTo(current + 1);
        }
    }

    public class OnCompleteClickedCallback {
        public void complete() {
            if (listener != null) listener.onCompleted(nextButton);
        }
    }

    public class OnBackClickedCallback {
        public void goToPrevStep() {
            if (current > 0) goTo(current - 1);
            else if (listener != null) listener.onReturn();
        }
    }

    private final TextView title;
    private final ViewPager pager;
    private final Button backButton;
    private final Button nextButton;
    private final boolean showBackOnFirstStep;
    private StepAdapter adapter;
    private StepperListener listener;
    private int current;
    private boolean selectPending;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Reads only ms_showBackButtonOnFirstStep; the library's other ms_ attributes, such as its
        // button texts, are ignored here.
        showBackOnFirstStep = attrs != null
                && attrs.getAttributeBooleanValue(RES_AUTO, "ms_showBackButtonOnFirstStep", false);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        // This plain title line takes the place of the library's step indicator (dots, progress
        // bar or tabs, chosen by ms_stepperType), which is not drawn here.
        title = new TextView(context);
        title.setPadding(pad * 2, pad, pad * 2, pad);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                if (selectPending) post(StepperLayout.this::selectIfReady);
            }
        };
        int pagerId = context.getResources().getIdentifier("ms_stepPager", "id", context.getPackageName());
        pager.setId(pagerId != 0 ? pagerId : View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, 0, pad, 0);
        backButton = new Button(context);
        backButton.setId(View.generateViewId());
        backButton.setText("Back");
        backButton.setOnClickListener(v -> onBack());
        nextButton = new Button(context);
        nextButton.setId(View.generateViewId());
        nextButton.setOnClickListener(v -> proceed());
        bar.addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(new View(context), new LayoutParams(0, 0, 1f));
        bar.addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public StepAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(StepAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        pager.setAdapter(adapter.getPagerAdapter());
        pager.setCurrentItem(0, false);
        updateBar();
        selectPending = true;
        post(this::selectIfReady);
    }

    /** Acts as the Next (or Complete) button. */
    public void proceed() {
        Step step = adapter == null ? null : adapter.findStep(current);
        if (step == null) return;
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            if (listener != null) listener.onError(error);
            return;
        }
        boolean last = current == adapter.getCount() - 1;
        if (step instanceof BlockingStep) {
            if (last) ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
            else ((BlockingStep) step).onNextClicked(new OnNextClickedCallback());
        } else if (last) {
            new OnCompleteClickedCallback().complete();
        } else {
            goTo(current + 1);
        }
    }

    private void onBack() {
        Step step = adapter == null ? null : adapter.findStep(current);
        if (step instanceof BlockingStep) ((BlockingStep) step).onBackClicked(new OnBackClickedCallback());
        else new OnBackClickedCallback().goToPrevStep();
    }

    private void goTo(int position) {
        current = position;
        pager.setCurrentItem(position, false);
        updateBar();
        if (listener != null) listener.onStepSelected(position);
        selectPending = true;
        selectIfReady();
    }

    private void selectIfReady() {
        Step step = selectPending && adapter != null ? adapter.findStep(current) : null;
        if (step == null) return;
        selectPending = false;
        step.onSelected();
    }

    private void updateBar() {
        StepViewModel model = adapter.getViewModel(current);
        CharSequence text = model.getTitle() == null ? "" : model.getTitle();
        if (model.getSubtitle() != null) text = text + "\n" + model.getSubtitle();
        title.setText(text);
        boolean last = current == adapter.getCount() - 1;
        CharSequence label = model.getEndButtonLabel();
        nextButton.setText(label != null ? label : last ? "Complete" : "Next");
        backButton.setVisibility(current > 0 || showBackOnFirstStep ? VISIBLE : INVISIBLE);
    }
}
