/*
 * Pair of no-argument callbacks for the hide and show ends of a reveal animation.
 */
package com.ellelin.bodycal.diary.interfaces

interface OnRevealAnimationListener {
    fun onRevealHide()
    fun onRevealShow()
}
