package com.ellelin.bodycal.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain

/**
 * Activity that contains:
 *      1. Connecting Interface - MainInterface
 *      2. Sets up User Goals from local storage
 */
abstract class BaseActivity : AppCompatActivity(), MainInterface {
    /**
     * This is read once, when the activity is constructed. A later login or logout does not change
     * it unless mUser is reassigned.
     */
    var mUser: User = ParseUser.getCurrentUser() as User
    var mGoalMain: GoalMain? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs inside onCreate, so userGoal is already set for subclass code placed after
        // super.onCreate.
        populateData()
    }

    /**
     * Connect to the database, retrieving a user Goal from the local on-device sqlite storage.
     * The most recent `GoalMacronutrients` Object is attached to the `GoalMain`, if one exists.
     * @see GoalMacronutrients
     */
    fun populateData() {

        // check for a Goal
        if (DataSourceGoalMain(this).getAllItems.isNotEmpty()) {
            // This is read only when at least one goal is stored. Otherwise mGoalMain stays null.
            mGoalMain = DataSourceGoalMain(this).mostRecentGoal
            // Set the GoalMacronutrients on the Goal
            if (DataSourceGoalMacronutrients(this).getAllItems.isNotEmpty()) {
                // The safe call leaves macronutrients unset if mostRecentGoal returned null.
                mGoalMain?.goalMacronutrients = DataSourceGoalMacronutrients(this).getMostRecent
            }
        }
    }

    override val user: User
        get() = mUser

    override val userGoal: GoalMain?
        get() = mGoalMain

    /**
     * Central Fragment changer & logic, with selectable animations applied easily.
     * @param fragment
     * @param addToBackStack
     * @param title
     * @param animationEntryStyle:
     *      - 1 = slideLeft, slide from right & exit on left
     *      - 2 = slideUp / slideDown
     *      - 3 = fadeOut / fadeIn
     *      - 4 = fadeIn / fadeOut
     *      - any other value = no animation
     */
    override fun swapFragments(fragment: Fragment, addToBackStack: Boolean, title: String,
                               animationEntryStyle: Int) {

        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        // Any style other than 1 to 4 leaves the transaction without custom animations.
        when (animationEntryStyle) {
            1 -> // Slide From right, to left
                transaction.setCustomAnimations(R.anim.slide_left_1, R.anim.slide_left_2)
            2 -> // Slide up
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
            3 -> // Fade out
                transaction.setCustomAnimations(R.anim.fade_out, R.anim.fade_in)
            4 -> // Fade in
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        }

        // Replaces any existing Fragment with a New Fragment
        transaction.replace(R.id.content_frame, fragment)

        // Without a back stack entry, Back will not return to the replaced fragment.
        if (addToBackStack) {
            transaction.addToBackStack(title)
        }

        // Allows this transaction to be committed after the activity's state has been saved
        transaction.commitAllowingStateLoss()
        // This runs on every swap. The commit is only scheduled, so the new fragment may not be
        // attached yet.
        reloadAdvert()
    }


}
