/*
 * Builds the two-step macro stepper: the about-you fragment at position 0 and the activities
 * fragment at position 1, each with its title, subtitle and end-button label. createStep and
 * getViewModel are keyed by the same positions, and getCount keeps the stepper within them.
 */
package com.ellelin.bodycal.macro.adapters

import android.content.Context
import android.support.v4.app.FragmentManager

import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.fragments.FragmentMacroStepperAboutYou
import com.ellelin.bodycal.macro.fragments.FragmentMacroStepperActivities
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

class MacroStepperAdapter(fm: FragmentManager, context: Context) : AbstractFragmentStepAdapter(fm, context) {

    override fun createStep(position: Int): Step {

        var step: Step? = null
        when (position) {
            0 -> step = FragmentMacroStepperAboutYou()
            1 -> step = FragmentMacroStepperActivities()
        }
        // Any position other than 0 or 1 leaves step null and throws here.
        return step!!
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getViewModel(position: Int): StepViewModel {
        return when (position) {
            0 -> StepViewModel.Builder(context)
                .setEndButtonLabel(context.getString(R.string.next))
                .setTitle(context.getString(R.string.about_you)) //can be a CharSequence instead
                .setSubtitle(context.getString(R.string.your_body_stats)) //can be a CharSequence instead
                .create()
            // Position 1 is the last step, so its end button shows recalculate_macros instead of
            // next.
            1 -> StepViewModel.Builder(context)
                .setEndButtonLabel(context.getString(R.string.recalculate_macros))
                .setTitle(context.getString(R.string.activity_levels)) //can be a CharSequence instead
                .setSubtitle(context.getString(R.string.how_active_are_you)) //can be a CharSequence instead
                .create()
            else -> StepViewModel.Builder(context)
                .setTitle(context.getString(R.string.setup_and_goals)) //can be a CharSequence instead
                .setSubtitle(context.getString(R.string.goal)) //can be a CharSequence instead
                .create()
        }
    }
}
