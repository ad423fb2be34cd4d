/*
 * Hosts a multi-step goal-setup wizard that swaps fragments in one container and collects answers
 * into a single GoalMain and its GoalMacronutrients. Each fragment reports back through a
 * WizardInterface setter, which stores the value and calls swapFragments with the next step
 * number. Step 7 derives calories, BMR, TTDE, water and exercise goals from the collected fields,
 * and saveData then uploads the goal off the main thread and shows the completion fragment. Every
 * setter dereferences mGoalMain with !!, so onCreate must build or load it before any step runs.
 */
package com.ellelin.bodycal.wizard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import android.widget.Toast

import cn.pedant.SweetAlert.SweetAlertDialog

import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.models.LocalModels.GoalMacronutrients
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.networking.ParseDietPlanQueries
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceDietPlan
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.old_wizard.FragmentWizardComplete
import com.ellelin.bodycal.old_wizard.FragmentWizardCurrent
import com.ellelin.bodycal.old_wizard.FragmentWizardCustom
import com.ellelin.bodycal.old_wizard.FragmentWizardDailyActivity
import com.ellelin.bodycal.old_wizard.FragmentWizardGoal
import com.ellelin.bodycal.old_wizard.FragmentWizardMethod
import com.ellelin.bodycal.old_wizard.FragmentWizardNutrition
import com.ellelin.bodycal.old_wizard.FragmentWizardWeekly
import com.ellelin.bodycal.old_wizard.FragmentWizardWorkoutActivity
import com.ellelin.bodycal.wizard.interfaces.WizardInterface

import java.util.Date

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

/**
 * Wizard Activity
 *
 *
 * A place to setup a user's goal
 */
class WizardActivity : AppCompatActivity(), WizardInterface {
    /**
     * Gym minutes are kept only here, not on the goal, and are read in step 7 for the water
     * calculation.
     */
    private var mGymMinutes: Int = 0
    /**
     * Shared state for the whole wizard: every step writes into this goal and step 7 reads all of
     * it back.
     */
    internal var mGoalMain: GoalMain? = null
    private var mUser: User? = null
    private var mGoal = ""
    private var mExerciseCalories: Int = 0
    override var fixedCalories: Int = 0
    private var mProgressDialog: SweetAlertDialog? = null
    private var mWizardActivityTitle: TextView? = null

    /**
     * Age in whole years, derived once in onCreate from the user's date of birth and fed to the
     * TDEE and water calculations.
     */
    internal var mAge: Int = 0

    override fun getUserGoal(): GoalMain? = mGoalMain

    val user: User?
        get() = mUser

    override val goal: String
        get() = mGoal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflate the layout.
        setContentView(R.layout.activity_wizard)

        // The current Parse user is cast to the app's User subclass so height, gender and dob can
        // be read and written.
        mUser = ParseUser.getCurrentUser() as User

        // The wizard runs only when online; otherwise it shows a toast and closes itself without
        // building a goal.
        if (NetworkUtils.isConnected(this)) {
            // Stored data is loaded first, so the new-goal branch below runs only when no local
            // goal exists.
            populateData()
            populateDietPlans(this)

            mWizardActivityTitle = findViewById(R.id.wizard_toolbar_text) as TextView

            if (mGoalMain == null) {
                mGoalMain = GoalMain()
                mGoalMain!!.setOwner(ParseUser.getCurrentUser().objectId)
                if (mUser?.dob == null) {
                    mUser?.dob = Date()
                }
            }
            // Age stays 0 when dob is null.
            mUser?.dob?.let { mAge = ParseUtils.getDiffYears(it, Date()) }
            // Step 7 and setNutrition dereference goalMacronutrients with !!, so an empty one is
            // created here, owned by the current user and set to day 0.
            if (mGoalMain!!.goalMacronutrients == null) {
                mGoalMain!!.goalMacronutrients = GoalMacronutrients()
                mGoalMain!!.goalMacronutrients!!.setOwner(ParseUser.getCurrentUser().objectId)
                mGoalMain!!.goalMacronutrients!!.setDay(0)
            }

            // Begin the transaction
            val ft = supportFragmentManager.beginTransaction()
            // Replace the contents of the container with the new fragment
            ft.replace(R.id.wizard_content_frame, FragmentWizardGoal())
            // The first step is not put on the back stack, so back on it leaves the wizard.
            // Complete the changes added above
            ft.commit()
        } else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * The stored goal string is later compared with the maintain string in setActivity to choose
     * the next step.
     */
    override fun setGoal(goal: String) {
        mGoal = goal
        swapFragments(1)
    }

    override fun setActivity(activity: Double) {
        mGoalMain!!.activityLevel = activity

        // Maintaining skips the weekly step. weeklyChange is set to 0 so the calorie figure keeps
        // the full TDEE (100 + 0 percent).
        if (mGoal == getString(R.string.wizard_goal_maintain)) {
            mGoalMain!!.weeklyChange = 0
            swapFragments(5)
        } else {
            // Any goal other than maintain goes on to the weekly-change step before the method
            // step.
            swapFragments(4)
        }
    }

    /**
     * The current weight also becomes the starting weight. Height is stored on the user, not the
     * goal, and step 7 reads it back from the user.
     */
    override fun setCurrent(currentWeight: Double, goalWeight: Double, height: Double) {
        mGoalMain!!.currentWeight = currentWeight
        mGoalMain!!.startingWeight = currentWeight
        mGoalMain!!.goalWeight = goalWeight
        mUser?.height = height
        mUser?.saveInBackground()
        swapFragments(2)
    }

    /**
     * The calories given here are treated as a weekly total: setExerciseGoals divides them by 7.
     */
    override fun setExerciseCalories(calories: Int, gymMinutes: Int) {
        this.mGymMinutes = gymMinutes
        mGoalMain!!.exerciseCalories = calories
        swapFragments(3)
    }

    override fun setWeekly(amount: Int) {
        mGoalMain!!.weeklyChange = amount
        swapFragments(5)
    }


    override fun setMethod(method: Int, bodyFat: Double) {
        mGoalMain!!.method = method
        mGoalMain!!.bodyFat = bodyFat
        swapFragments(6)
    }

    /**
     * A non-cancelable progress dialog is shown before the calculation step starts, and saveData
     * dismisses it once saving ends or the network check fails.
     */
    override fun setNutrition(fat: Int, carbs: Int, protein: Int) {

        mProgressDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        mProgressDialog
                ?.progressHelper
                ?.setBarColor(ContextCompat.getColor(this@WizardActivity, R.color.primary_orange))


        mProgressDialog?.titleText = getString(R.string.wizard_calculating_stats)
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.show()

        mGoalMain!!.goalMacronutrients!!.setCarbs(carbs)
        mGoalMain!!.goalMacronutrients!!.setProtein(protein)
        mGoalMain!!.goalMacronutrients!!.setFat(fat)
        swapFragments(7)
    }

    /**
     * Steps map as 0 goal, 1 current, 2 workout activity, 3 daily activity, 4 weekly, 5 method, 6
     * nutrition, 7 calculate and save, 8 leave to main, 9 custom. Each step except 7 and 8 is
     * added to the back stack, so back returns to the previous step.
     */
    private fun swapFragments(fragment: Int) {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
        var mFragment: Fragment? = null
        var tagName = ""
        when (fragment) {
            0 -> {
                mFragment = FragmentWizardGoal.newInstance()
                tagName = FragmentWizardGoal.LOG_TAG
            }
            1 -> {
                mFragment = FragmentWizardCurrent.newInstance()
                tagName = FragmentWizardCurrent.LOG_TAG
            }
            2 -> {
                mFragment = FragmentWizardWorkoutActivity.newInstance()
                tagName = FragmentWizardWorkoutActivity.LOG_TAG
            }
            3 -> {
                mFragment = FragmentWizardDailyActivity.newInstance()
                tagName = FragmentWizardDailyActivity.LOG_TAG
            }
            4 -> {
                mFragment = FragmentWizardWeekly.newInstance()
                tagName = FragmentWizardWeekly.LOG_TAG
            }
            5 -> {
                mFragment = FragmentWizardMethod.newInstance()
                tagName = FragmentWizardMethod.LOG_TAG
            }
            6 -> {
                mFragment = FragmentWizardNutrition.newInstance()
                tagName = FragmentWizardNutrition.LOG_TAG
            }
            // Step 7 shows no fragment of its own; it fills in the goal and hands off to saveData,
            // which shows the completion fragment.
            7 -> {

                // The calculation runs only when the user exists and has both gender and height.
                // getTDEE is called three times with the same arguments; element 1 feeds the
                // calories and TTDE, and element 0 becomes the BMR.
                user?.let { user ->
                    user.gender.ifNotNullDouble(user.height) { gender, height ->
                        val percent = CalculationsBody.getTDEE(
                                mGoalMain!!.method,
                                gender,
                                mGoalMain!!.currentWeight,
                                height,
                                mAge,
                                mGoalMain!!.activityLevel,
                                mGoalMain!!.bodyFat)[1].toInt() / 100

                        //Get Current Calories
                        val calories = percent * (100 + mGoalMain!!.weeklyChange)
                        // Calories are the TDEE scaled by the signed weeklyChange percent, in
                        // whole-number steps. For example, a TDEE of 2450 gives 24, and a
                        // weeklyChange of -20 then gives 24 * 80 = 1920.
                        mGoalMain!!.goalMacronutrients!!.setCalories(calories)

                        //Calculate BMR for calories later
                        mGoalMain!!.setBmr(CalculationsBody.getTDEE(
                                mGoalMain!!.method,
                                gender,
                                mGoalMain!!.currentWeight,
                                height,
                                mAge,
                                mGoalMain!!.activityLevel,
                                mGoalMain!!.bodyFat)[0])


                        //Calculate TTDE
                        mGoalMain!!.setTtde(CalculationsBody.getTDEE(
                                mGoalMain!!.method,
                                gender,
                                mGoalMain!!.currentWeight,
                                height,
                                mAge,
                                mGoalMain!!.activityLevel,
                                mGoalMain!!.bodyFat)[1])


                        val workoutMinutes = mGymMinutes.toDouble()
                        // Water is computed from gym minutes, current weight and age, then capped
                        // at 5000.
                        var water = CalculationsBody.getWaterCalc(0, workoutMinutes, mGoalMain!!.currentWeight, mAge).toInt()
                        if (water > 5000) {
                            water = 5000
                        }

                        mGoalMain!!.setGoalWater(water)


                        // Exercise goals must be set before saveData, because saveData uploads the
                        // goal as it stands.
                        setExerciseGoals()

                        saveData(this)
                    }
                }

                // Returning here skips hideKeyboard and leaves the transaction begun above
                // uncommitted.
                return
            }
            8 -> {
                val intent = Intent(this@WizardActivity, MainActivity::class.java)
                // The new task flags clear the back stack, so back from the main screen cannot
                // reopen the wizard.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
                return
            }
            9 -> {
                mFragment = FragmentWizardCustom.newInstance()
                tagName = FragmentWizardCustom.LOG_TAG
            }
        }
        hideKeyboard(this)
        ft.addToBackStack(tagName)
        // Only steps 0 to 6 and 9 reach this line, and each of them assigns mFragment.
        ft.replace(R.id.wizard_content_frame, mFragment!!, tagName)

        // Complete the changes added above
        ft.commit()
    }

    /**
     * The goal is a daily figure derived from the weekly exercise calories, with a floor of 300.
     * For example, 2800 weekly gives 400 a day, while 1400 gives 200, which is raised to 300.
     */
    internal fun setExerciseGoals() {
        mGoalMain?.let { userGoal ->
            //Update exercise goal
            if (userGoal.exerciseCalories == 0) {
                //If they said they don't exercise, help them exercise a little
                userGoal.setGoalExericseCalories(300)
            } else if (userGoal.exerciseCalories / 7 < 300) {
                //Minimum exercise will be 300 calories a day
                userGoal.setGoalExericseCalories(300)
            } else {
                userGoal.setGoalExericseCalories(userGoal.exerciseCalories / 7)
            }
        }
    }

    override fun done() {
        //Return to the main activity
        swapFragments(8)
    }

    /**
     * Runs on the CommonPool. It rechecks the network, since time may have passed since onCreate.
     */
    internal fun saveData(checkedContext: Context) = async(CommonPool) {
        if (!NetworkUtils.isConnected(checkedContext)) {
            showSnackBar(this@WizardActivity, getString(R.string.snackbar_internet))
            mProgressDialog?.dismiss()
            return@async
        }
        // The goal is saved first so its objectId can link the macronutrients. If the save returns
        // null, the macronutrients are still saved, but without that link.
        val savedGoal = SaveObject.saveGoalMain(checkedContext, mGoalMain!!)
        if (savedGoal != null) {
            mGoalMain!!.goalMacronutrients!!.setGoalMain(savedGoal.objectId)
        }
        SaveObject.saveGoalMacronutrients(checkedContext, mGoalMain!!.goalMacronutrients!!)

        // After both saves, the progress dialog is closed and the completion fragment is pushed
        // with the same animation as other steps.
        mProgressDialog?.dismiss()
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
        val mFragment = FragmentWizardComplete.newInstance()
        val tagName = FragmentWizardComplete.LOG_TAG
        ft.addToBackStack(tagName)
        ft.replace(R.id.wizard_content_frame, mFragment, tagName)
        ft.commit()
    }

    override fun setTitle(title: String) {
        // The title is applied only when the toolbar view was found during the online path of
        // onCreate.
        mWizardActivityTitle?.text = title
    }

    override fun getGymMinutes(): Double {
        TODO("not implemented")
    }

    private fun populateDietPlans(checkedContext: Context) = async(CommonPool) {
        // Diet plans are fetched from Parse only when the local table is empty, so later runs
        // reuse the cached rows.
        if (DataSourceDietPlan(checkedContext).getAllItems.isEmpty()) {
            ParseDietPlanQueries.getAllItems(checkedContext)
        }
    }

    private fun populateData() {
        // Each DataSource is built twice, once for the emptiness check and once for the read.
        if (!DataSourceGoalMain(this).getAllItems.isEmpty()) {
            mGoalMain = DataSourceGoalMain(this).mostRecentGoal
        }

        if (!DataSourceGoalMacronutrients(this).getAllItems.isEmpty()) {
            // The ?. drops stored macronutrients when no stored goal was loaded above; onCreate
            // then creates fresh ones.
            mGoalMain?.goalMacronutrients = DataSourceGoalMacronutrients(this).getMostRecent
        }
    }

    /**
     * Step 9 opens the custom fragment.
     */
    override fun goToCustom() {
        swapFragments(9)
    }
}
