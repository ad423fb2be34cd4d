/*
 * Supplies a one-step strength wizard. The stepper gets the step count from getCount, builds the
 * about-you fragment with createStep and labels that step with getViewModel.
 */
package com.ellelin.bodycal.strength

import android.content.Context
import android.support.v4.app.FragmentManager
import com.ellelin.bodycal.R
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

/**
 * Adapter for the Stepper.  It is returning the appropriate fragment given the current step
 */
internal class StepperStrengthAdapter(fm: FragmentManager, context: Context) :
        AbstractFragmentStepAdapter(fm, context) {

    /**
     * The count is 1, so every position passed to createStep and getViewModel is 0, and both
     * methods ignore it.
     */
    override fun getCount(): Int {
        return 1
    }

    override fun createStep(position: Int): Step {
        return FragmentStrengthStepperAboutYou()
    }

    override fun getViewModel(position: Int): StepViewModel {

        return StepViewModel.Builder(context)
                .setEndButtonLabel(context.getString(R.string.complete))
                .setTitle(context.getString(R.string.about_you)) //can be a CharSequence instead
                .setSubtitle(context.getString(R.string.your_body_stats))
                .create()
    }
}
