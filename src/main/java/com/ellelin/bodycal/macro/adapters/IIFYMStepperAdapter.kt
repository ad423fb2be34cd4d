package com.ellelin.bodycal.macro.adapters

import android.content.Context
import android.support.v4.app.FragmentManager

import com.ellelin.bodycal.R
import com.ellelin.bodycal.wizard.FragmentWizardStepperAboutYou
import com.ellelin.bodycal.wizard.FragmentWizardStepperActivities
import com.ellelin.bodycal.wizard.FragmentWizardStepperComplete
import com.ellelin.bodycal.wizard.FragmentWizardStepperGoal
import com.ellelin.bodycal.wizard.FragmentWizardStepperNutrients
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

/**
 * This is a five-step setup wizard. createStep, getCount and getViewModel must agree on positions
 * 0 to 4.
 */
class IIFYMStepperAdapter(fm: FragmentManager, context: Context) : AbstractFragmentStepAdapter(fm, context) {

    override fun createStep(position: Int): Step {

        var step: Step? = null
        when (position) {
            0 -> step = FragmentWizardStepperGoal()
            1 -> step = FragmentWizardStepperAboutYou()
            2 -> step = FragmentWizardStepperActivities()
            3 -> step = FragmentWizardStepperNutrients()
            4 -> step = FragmentWizardStepperComplete()
        }
        // A position outside 0 to 4 leaves step null, and this throws a NullPointerException.
        return step!!
    }

    override fun getCount(): Int {
        // This must match the number of branches in createStep, or the stepper will ask for a
        // position that throws.
        return 5
    }

    override fun getViewModel(position: Int): StepViewModel {
        // Positions outside 0 to 4 fall back to the first step's title with a different subtitle
        // instead of throwing.
        return when (position) {
            0 -> StepViewModel.Builder(context)
                .setTitle(context.getString(R.string.setup_and_goals)) //can be a CharSequence instead
                .setSubtitle(context.getString(R.string.lets_begin)) //can be a CharSequence instead
                .create()
            1 -> StepViewModel.Builder(context)
                .setTitle(context.getString(R.string.about_you)) //can be a CharSequence instead
                .setSubtitle(context.getString(R.string.your_body_stats)) //can be a CharSequence instead
                .create()
            2 -> StepViewModel.Builder(context)
                .setTitle(context.getString(R.string.activity_levels)) //can be a CharSequence instead
                .setSubtitle(context.getString(R.string.how_active_are_you)) //can be a CharSequence instead
                .create()
            3 -> StepViewModel.Builder(context)
                .setTitle(context.getString(R.string.diet)) //can be a CharSequence instead
                .setSubtitle(context.getString(R.string.calories_and_macros)) //can be a CharSequence instead
                .create()
            4 -> StepViewModel.Builder(context)
                .setTitle(context.getString(R.string.complete)) //can be a CharSequence instead
                .setSubtitle(context.getString(R.string.your_plan)) //can be a CharSequence instead
                .create()
            else -> StepViewModel.Builder(context)
                .setTitle(context.getString(R.string.setup_and_goals)) //can be a CharSequence instead
                .setSubtitle(context.getString(R.string.goal)) //can be a CharSequence instead
                .create()
        }
    }
}
