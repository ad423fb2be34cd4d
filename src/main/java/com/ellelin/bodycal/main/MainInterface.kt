package com.ellelin.bodycal.main

import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User

/**
 * Interactive Method Signatures
 * use `var` for Getter & Setter
 * use `val` for Getter Only
 */
interface MainInterface {
    val toolbar: Toolbar
    val mainFrame: Int

    /**
     * BaseActivity returns this without a null check, so implementations assume a logged-in user.
     */
    val user: User
    /**
     * This is null when no goal is stored locally (see BaseActivity.populateData).
     */
    val userGoal: GoalMain?

    /**
     * Handles swapping fragments and replacing a Fragment with another fragment.
     * All animations are handled here.
     * @param fragment - The New Fragment to pass into the Frame Layout
     * @param addToBackStack - Add transition to back stack
     * @param title - Title to define item on back stack
     * @param animationEntryStyle - entry animation into new fragment
     */
    fun swapFragments(fragment: Fragment, addToBackStack: Boolean,
                      title: String, animationEntryStyle: Int)

    /**
     * Sets the title to be displayed in the toolbar.
     * @param title
     * @param showIcon
     * @param elevation
     */
    fun setTitle(title: String, showIcon: Boolean, elevation: Float)

    /**
     * Sets the subtitle of the toolbar
     * @param title
     */
    fun setSubtitle(title: String)

    /**
     * Hide or Show the Toolbar
     * @param show -> boolean value, set to true or false
     */
    fun showToolbar(show: Boolean)

    /**
     * Hide or Display the Floating Action Button on the Main Screen/Activity
     * @param show
     */
    fun showFAB(show: Boolean)

    /**
     * Sets whether the toolbar shows the Home as Up arrow
     * @param home
     */
    fun setHomeAsUp(home: Boolean)

    /**
     * Show or hide the Advert
     */
    fun hideAdverts(hide: Boolean)

    /**
     * BaseActivity calls this after every fragment swap.
     */
    fun reloadAdvert()
}
