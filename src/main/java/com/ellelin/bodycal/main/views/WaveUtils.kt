/*
 * Each start replaces any running animation with one AnimatorSet. The set is kept in a field so
 * that cancel can stop it.
 */
package com.ellelin.bodycal.main.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

/**
 * Animates a WaveView: start(level) raises or lowers the water from its current level to level
 * (0f to 1f) while the waves keep moving sideways; cancel() stops both.
 */
class WaveUtils(private val waveView: WaveView) {

    private var mAnimatorSet: AnimatorSet? = null

    fun start(level: Float) {
        // Stops the previous set first, so two shift animators never write waveShiftRatio at the
        // same time.
        cancel()

        val shift = ValueAnimator.ofFloat(0f, 1f)
        // With an infinite repeat the set never ends on its own, so only cancel stops the waves.
        shift.repeatCount = ValueAnimator.INFINITE
        shift.duration = SHIFT_DURATION
        shift.interpolator = LinearInterpolator()
        shift.addUpdateListener { waveView.waveShiftRatio = it.animatedValue as Float }

        // Starts from the level now drawn, so a new target set mid-animation, such as 0.3 to 0.8,
        // continues without a jump.
        val water = ValueAnimator.ofFloat(waveView.waterLevelRatio, level)
        water.duration = LEVEL_DURATION
        water.interpolator = DecelerateInterpolator()
        water.addUpdateListener { waveView.waterLevelRatio = it.animatedValue as Float }

        val animators: List<Animator> = listOf(shift, water)
        mAnimatorSet = AnimatorSet().apply {
            playTogether(animators)
            start()
        }
    }

    fun cancel() {
        mAnimatorSet?.cancel()
        mAnimatorSet = null
    }

    companion object {
        private const val SHIFT_DURATION = 1500L
        private const val LEVEL_DURATION = 1000L
    }
}
