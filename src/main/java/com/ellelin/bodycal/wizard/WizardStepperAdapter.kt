/*
 * Supplies the wizard's five steps to the StepperLayout. Each position from 0 to 4 maps to its own
 * step fragment in createStep, and to a title and subtitle from string resources in getViewModel.
 */
package com.ellelin.bodycal.wizard

import android.content.Context
import android.support.v4.app.FragmentManager

import com.ellelin.bodycal.R
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

class WizardStepperAdapter(fm: FragmentManager, context: Context) : AbstractFragmentStepAdapter(fm, context) {

    override fun createStep(position: Int): Step {
        var step: Step? = null

        // No branch matches a position outside 0 to 4, which leaves step null and makes the !!
        // below throw.
        when (position) {
            0 -> step = FragmentWizardStepperGoal()
            1 -> step = FragmentWizardStepperAboutYou()
            2 -> step = FragmentWizardStepperActivities()
            3 -> step = FragmentWizardStepperNutrients()
            4 -> step = FragmentWizardStepperComplete()
        }

        return step!!
    }

    override fun getCount(): Int {
        // This must match the number of branches in both when blocks, or the stepper asks for a
        // position that has no step.
        return 5
    }

    override fun getViewModel(position: Int): StepViewModel {
        //Override this method to set Step title and subtitle from resources, for each step
        var stepViewModel = StepViewModel.Builder(context)
                .setSubtitle(context.getString(R.string.goal))
                .setTitle(context.getString(R.string.setup_and_goals)).create()

        // The default built above is replaced for every valid position. For example, position 2
        // yields the title activity_levels with the subtitle how_active_are_you. The default is
        // returned only for positions outside 0 to 4.
        when (position) {
            0 -> stepViewModel = StepViewModel.Builder(context)
                    .setSubtitle(context.getString(R.string.lets_begin))
                    .setTitle(context.getString(R.string.setup_and_goals)).create()
            1 -> stepViewModel = StepViewModel.Builder(context)
                    .setTitle(context.getString(R.string.about_you))
                    .setSubtitle(context.getString(R.string.your_body_stats)).create()
            2 -> stepViewModel = StepViewModel.Builder(context)
                    .setTitle(context.getString(R.string.activity_levels))
                    .setSubtitle(context.getString(R.string.how_active_are_you)).create()
            3 -> stepViewModel = StepViewModel.Builder(context)
                    .setTitle(context.getString(R.string.diet))
                    .setSubtitle(context.getString(R.string.calories_and_macros)).create()
            4 -> stepViewModel = StepViewModel.Builder(context)
                    .setTitle(context.getString(R.string.complete))
                    .setSubtitle(context.getString(R.string.your_plan)).create()
        }

        return stepViewModel
    }
}
