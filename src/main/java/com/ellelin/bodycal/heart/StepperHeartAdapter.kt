/*
 * Supplies the heart stepper with its single step, the about-you fragment, and its labels.
 * createStep builds a new FragmentHeartStepperAboutYou for position 0, getCount reports one step,
 * and getViewModel gives every position the same title, subtitle and end-button label.
 */
package com.ellelin.bodycal.heart

import android.content.Context
import android.support.v4.app.FragmentManager

import com.ellelin.bodycal.R
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

class StepperHeartAdapter(fm: FragmentManager, context: Context) : AbstractFragmentStepAdapter(fm, context) {

    override fun createStep(position: Int): Step {
        var step: Step? = null
        when (position) {
            0 -> step = FragmentHeartStepperAboutYou()
        }

        // The non-null assertion relies on position being 0, the only case handled.
        return step!!
    }

    override fun getCount() = 1

    override fun getViewModel(position: Int): StepViewModel {
        val model = StepViewModel.Builder(context)
                .setEndButtonLabel(context.getString(R.string.back_stepper_heart))
                .setTitle(context.getString(R.string.about_you))
                .setSubtitle(context.getString(R.string.your_body_stats)).create()
        return model
    }

}
