/*
 * Runs the first-time setup wizard: a StepperLayout shows step fragments supplied by
 * WizardStepperAdapter, and this activity keeps a single GoalMain and User that the
 * WizardInterface setters write into. onCreate sets up the toolbar and then the stepper, and only
 * after that loads the user and goal data. That loading requires a network connection. It reuses
 * the most recently stored local goal, or else creates a fresh goal that has an empty
 * macronutrient goal attached. Finishing the last step opens MainActivity in a cleared task, while
 * returning from the stepper simply closes the wizard.
 */
package com.ellelin.bodycal.wizard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.models.LocalModels.GoalMacronutrients
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.networking.ParseDietPlanQueries
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceDietPlan
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.wizard.interfaces.WizardInterface
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

import java.util.Date

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class WizardStepperActivity : AppCompatActivity(), StepperLayout.StepperListener, WizardInterface {
    /**
     * Set only when a new goal is created, from the user's date of birth.
     */
    private var age: Int = 0

    private var stepperLayout: StepperLayout? = null
    private var goalMain: GoalMain? = null
    private var user: User? = null
    /**
     * Stored here rather than on GoalMain, and handed back as a Double through getGymMinutes.
     */
    private var gymMinutes: Int = 0
    override var fixedCalories: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wizard_stepper)
        setToolbar()

        setupStepper()
        setupUserDetails()
    }

    private fun setupStepper() {
        // The adapter creates the step fragments, and registering this activity as the listener
        // routes onCompleted and onReturn back here.
        stepperLayout = findViewById(R.id.wizard_stepper) as StepperLayout?
        stepperLayout?.let { it ->
            it.setAdapter(WizardStepperAdapter(supportFragmentManager, this))
        }
        stepperLayout?.let { it ->
            it.setListener(this)
        }
    }

    private fun setToolbar() {
        val mToolbar = findViewById(R.id.toolbar) as Toolbar

        setSupportActionBar(mToolbar)
        // Blanking the built-in title leaves the custom title TextView inside toolbar_linear as
        // the only visible heading.
        if (supportActionBar != null) {
            supportActionBar!!.title = ""
        }

        val mToolbarLinear = mToolbar.findViewById<LinearLayout>(R.id.toolbar_linear)
        val mSubtitleText = mToolbarLinear.findViewById<TextView>(R.id.app_bar_subtitle_text)
        mSubtitleText.visibility = View.GONE
        val mTitleText = mToolbarLinear.findViewById(R.id.app_bar_title_text) as TextView?
        mTitleText?.let { it ->
            it.typeface = Utils.getLobsterFont(this)
        }
    }

    private fun setupUserDetails() {
        user = ParseUser.getCurrentUser() as User
        // Without a connection the activity shows a toast and finishes before any goal is built,
        // so the goal stays null.
        if (NetworkUtils.isConnected(this)) {
            // populateData must run before the null check below, so that a stored goal is kept
            // instead of being replaced.
            populateData()
            // The returned Deferred is not awaited, so the diet plan fetch runs alongside the rest
            // of this method.
            populateDietPlans(this)
            // Reached only when no local goal row exists.
            if (goalMain == null) {
                goalMain = GoalMain()
                goalMain!!.setOwner(ParseUser.getCurrentUser().objectId)

                // A missing date of birth is replaced with the current date, so age works out as 0
                // in that case.
                if (user?.dob == null) {
                    user?.dob = Date()
                }

                user?.dob?.let { it ->
                    age = ParseUtils.getDiffYears(it, Date())
                }

            }
            // A stored goal can lack macronutrients, and a new goal always lacks them, so either
            // case gets an empty record for day 0.
            if (goalMain?.goalMacronutrients == null) {
                goalMain?.goalMacronutrients = GoalMacronutrients()
                goalMain?.goalMacronutrients!!.setOwner(ParseUser.getCurrentUser().objectId)
                goalMain?.goalMacronutrients!!.day = 0
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun onCompleted(completeButton: View) {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes the wizard from the back stack, so pressing
        // Back in MainActivity cannot return to it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    override fun onError(verificationError: VerificationError) {

    }

    override fun onStepSelected(newStepPosition: Int) {

    }

    override fun onReturn() {
        finish()
    }

    override fun setGoal(goal: String) {

    }

    override val goal: String get() {
        return ""
    }

    override fun getUserGoal(): GoalMain? {
        return goalMain
    }

    override fun setActivity(activity: Double) {
        goalMain?.activityLevel = activity
    }

    override fun setTitle(title: String) {

    }

    override fun setCurrent(currentWeight: Double, goalWeight: Double, height: Double) {
        goalMain?.currentWeight = currentWeight
        // The starting weight is overwritten with the current weight every time this step reports,
        // so the latest entry becomes the baseline.
        goalMain?.startingWeight = currentWeight
        goalMain?.goalWeight = goalWeight
        // Height lives on the User, not on GoalMain, which is why only the user is saved here; the
        // goal fields stay in memory.
        user?.height = height


        user?.saveInBackground()
    }

    override fun setWeekly(amount: Int) {
        goalMain?.weeklyChange = amount
    }

    override fun setMethod(method: Int, bodyFat: Double) {
        goalMain?.method = method
        goalMain?.bodyFat = bodyFat
    }

    override fun setNutrition(fat: Int, carbs: Int, protein: Int) {
        goalMain?.goalMacronutrients?.carbs = carbs
        goalMain?.goalMacronutrients?.protein = protein
        goalMain?.goalMacronutrients?.fat = fat
    }

    override fun setExerciseCalories(calories: Int, gymMinutes: Int) {
        this.gymMinutes = gymMinutes
        goalMain?.exerciseCalories = calories
    }

    override fun goToCustom() {

    }

    override fun done() {

    }

    override fun getGymMinutes(): Double {
        return gymMinutes.toDouble()
    }

    // Fetches the diet plans from Parse when none are stored locally yet
    private fun populateDietPlans(checkedContext: Context) = async(CommonPool) {

        val ds = DataSourceDietPlan(checkedContext)
        val plans = ds.getAllItems

        // getAllItems is read as a property, and the remote load is triggered only when that list
        // is empty.
        if (plans.isEmpty()) ParseDietPlanQueries.getAllItems(checkedContext)


    }

    private fun populateData() {

        // Load up the most recently saved local Goal
        if (!DataSourceGoalMain(this@WizardStepperActivity).getAllItems.isEmpty()) {
            goalMain = DataSourceGoalMain(this@WizardStepperActivity).mostRecentGoal
        }

        // The safe call means stored macronutrients are attached only if a stored goal was loaded.
        // With no goal, they are dropped and setupUserDetails creates empty ones.
        if (!DataSourceGoalMacronutrients(this@WizardStepperActivity).getAllItems.isEmpty()) {
            goalMain?.goalMacronutrients = DataSourceGoalMacronutrients(this@WizardStepperActivity).getMostRecent
        }
    }
}
