/*
 * Builds a one-step stepper for the body fat flow. Every position yields a new
 * FragmentStepperBodyFatAboutYou, and its view model takes the step's title, subtitle and
 * finishing button label from string resources.
 */
package com.ellelin.bodycal.bodyfat

import android.content.Context
import android.support.v4.app.FragmentManager
import com.ellelin.bodycal.R
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

class StepperBodyFatAdapter(fm: FragmentManager, context: Context) : AbstractFragmentStepAdapter(fm, context) {


    override fun createStep(position: Int): Step = FragmentStepperBodyFatAboutYou()

    /**
     * With a count of one, position 0 is the only one requested, so createStep and getViewModel
     * both ignore their position argument.
     */
    override fun getCount(): Int = 1


    override fun getViewModel(position: Int): StepViewModel {
        return StepViewModel.Builder(context)
                .setEndButtonLabel(context.getString(R.string.complete))
                .setTitle(context.getString(R.string.about_you))
                .setSubtitle(context.getString(R.string.your_body_stats))
                .create()
    }
}
