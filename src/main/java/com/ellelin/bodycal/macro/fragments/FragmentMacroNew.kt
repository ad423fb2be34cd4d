/*
 * Builds a daily calorie and macronutrient target from the user's body data, a weekly
 * weight-change percentage, a diet plan's macro split and a meals-per-day choice, then shows the
 * result in a child FragmentMacroTables. onCreate binds the host as MainInterface, onCreateView
 * wires the FAB sheet and the stepper wizard, and onViewCreated loads user details and diet plans
 * before attaching listeners and tabs. Most input changes (slider, spinners, wizard setters,
 * custom calorie and macro callbacks) end in getTDEE, which recomputes mGoalCalories and replaces
 * the table. mCurrentUserGoal is mutated in place, and a non-zero mCustomCalories overrides the
 * computed target. Saving goes through a confirmation dialog into the saveItems coroutine, which
 * writes to Parse.
 */
package com.ellelin.bodycal.macro.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner

import cn.pedant.SweetAlert.SweetAlertDialog

import com.github.fabtransitionactivity.SheetLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.adapters.MacroStepperAdapter
import com.ellelin.bodycal.macro.adapters.SpinnerAdapter
import com.ellelin.bodycal.macro.adapters.SpinnerMacroPlanAdapter
import com.ellelin.bodycal.macro.dialogs.DialogCustomCalorieInput
import com.ellelin.bodycal.macro.interfaces.DialogCalorieInterface
import com.ellelin.bodycal.macro.interfaces.DialogCustomMacroInterface
import com.ellelin.bodycal.macro.interfaces.MacroStepperInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.DietPlan
import com.ellelin.bodycal.main.models.LocalModels.GoalMacronutrients
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceDietPlan
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.ifNotNullTriple
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.wizard.DialogFragmentCustomDietPlan
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import org.joda.time.DateTime

/**
 * Acts as the callback target for the custom macro and calorie dialogs, the stepper pages, the FAB
 * sheet animation and the StepperLayout.
 */
class FragmentMacroNew : Fragment(), DialogCustomMacroInterface, MacroStepperInterface,
    SheetLayout.OnFabAnimationEndListener, DialogCalorieInterface, StepperLayout.StepperListener {

    /**
     * Set in onCreate, which runs before onCreateView, so the lateinit is filled before any view
     * code reads it.
     */
    private lateinit var mInterface: MainInterface
    private var mSpinnerMeals: Spinner? = null
    private var mSeekGoalBar: DiscreteSeekBar? = null
    private var mTextCals: AppCompatEditText? = null
    private var mTextCalsDescription: AppCompatTextView? = null
    private var mTextCalsCategory: AppCompatTextView? = null
    private var mTabLayout: TabLayout? = null
    /**
     * Maintenance calories from the last getTDEE run, after adding the daily exercise share and
     * scaling to 95 percent.
     */
    private var mTDEE: Int = 0
    private var mSpinnerPlan: Spinner? = null
    /**
     * Zero-based meal spinner index, so the meal count is this value plus one; the default 4 means
     * 5 meals until the saved selection is restored.
     */
    var mSpinner2Position: Int = 4
    /**
     * Diet plan spinner index; the last index is the appended custom entry, which opens the custom
     * plan dialog.
     */
    private var mSpinner1Position: Int = 0
    /**
     * Kept only to hand back through getGymMinutes; getTDEE does not read it.
     */
    private var mGymMinutes: Double = 0.0
    /**
     * Fallback age until a date of birth is read or setAge is called.
     */
    private var mAge: Int = 21
    private var mCalculatorMenu: FloatingActionButton? = null
    private var mSheetLayout: SheetLayout? = null
    /**
     * Checked in onActivityResult to contract the FAB sheet after the animated screen returns.
     */
    private val ANIMATION_REQUEST_CODE = 1013
    private var mButtonSetInDiary: AppCompatButton? = null
    private var mHeight: Double = 0.0
    private var mGender: Int = 0
    private var mLayoutStepper: View? = null
    private var mLayoutMacros: View? = null
    private var mStepperCloseButton: AppCompatImageView? = null
    /**
     * 0 means the Day tab and 1 the Meal tab; getTDEE passes it as the frag argument of
     * setTableFragment.
     */
    var mCurrentTabPosition: Int = 0
    /**
     * The setters here change whatever object this references; while it is null, weight, activity
     * level, body fat and weekly change fall back to getTDEE's defaults.
     */
    var mCurrentUserGoal: GoalMain? = null
    /**
     * Macro percentages stay 0 until a stored plan is selected or setNutrition is called.
     */
    var mMacroPercentFat: Int = 0
    var mMacroPercentCarb: Int = 0
    var mMacroPercentProtein: Int = 0
    var mGoalCalories: Int = 0
    /**
     * A non-zero value replaces the computed target everywhere; moving the slider resets it to 0.
     */
    var mCustomCalories: Int = 0
    /**
     * Progress dialog shown while saving and dismissed at the end of saveItems on every path.
     */
    var mSweetDialog: SweetAlertDialog? = null
    /**
     * Entry i reads as i + 1 meals per day, matching the mSpinner2Position + 1 used for table
     * building.
     */
    private var mSpinner2Values: ArrayList<String> =
        arrayListOf("1 Meals per Day", "2 Meals per Day", "3 Meals per Day", "4 Meals per Day",
            "5 Meals per Day", "6 Meals per Day", "7 Meals per Day", "8 Meals per Day",
            "9 Meals per Day", "10 Meals per Day")

    /**
     * Stored plans plus a trailing custom entry, added in onViewCreated; the spinner logic relies
     * on that entry being last.
     */
    private var mDietPlans: ArrayList<DietPlan> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Rethrows with a message naming MainActivity, so a host that lacks MainInterface
            // fails early.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + MainActivity::class.java.simpleName)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_macro, container, false)

        mSpinnerPlan = view.findViewById(R.id.spinner_plan)
        mSpinnerMeals = view.findViewById(R.id.spinner_meals)
        mSeekGoalBar = view.findViewById(R.id.seek_goal)
        mTextCals = view.findViewById(R.id.text_cals)
        mTextCalsDescription = view.findViewById(R.id.text_cals_description)
        mTextCalsCategory = view.findViewById(R.id.text_cals_category)
        mTabLayout = view.findViewById(R.id.sliding_tabs)
        mButtonSetInDiary = view.findViewById(R.id.button_set_in_diary)
        mLayoutStepper = view.findViewById(R.id.stepper_container)
        mLayoutMacros = view.findViewById(R.id.main_container)
        mStepperCloseButton = view.findViewById(R.id.button_close)

        setMenu(view)

        showWizard(view)

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setClickListeners, which reads mCurrentUserGoal to position the slider.
        setCurrentUserDetails()

        context?.let {
            // Copied into a mutable list so the custom entry can be appended.
            mDietPlans = ArrayList(DataSourceDietPlan(it).getAllItems)
            // Custom placeholder with all macros at 0; choosing it opens the custom plan dialog
            // instead of reading these values.
            mDietPlans.add(DietPlan("", DateTime(), DateTime(), getString(R.string.custom_), "", 0, 0, 0, 0))
            // Listeners are attached after the list is complete, because the adapter and the
            // last-index checks depend on its size.
            setClickListeners(it)
            setTabLayout()
        }

    }


    /**
     * Copies goal, height, gender and age from the host; each null value leaves the current field
     * default (height 0.0, gender 0, age 21).
     */
    private fun setCurrentUserDetails() {
        val goal = mInterface.userGoal
        if (goal != null) {
            mCurrentUserGoal = goal
        }

        val height = mInterface.user.getHeight()
        if (height != null) {
            mHeight = height
        }

        val gender = mInterface.user.getGender()
        if (gender != null) {
            mGender = gender
        }

        val dob = mInterface.user.getDOB()
        if (dob != null) {
            // Age is the whole-year difference between the stored date of birth and now.
            mAge = ParseUtils.getDiffYears(dob, Date())
        }
    }


    /**
     * Wires every input control; checkedContext is a non-null Context used for colours, adapters
     * and SharedPrefs.
     */
    private fun setClickListeners(checkedContext: Context) {
        mTextCals?.setOnClickListener {
            launchCalorieDialog()
        }

        // Keeps the numeric value unchanged and only adds a percent sign to the thumb label.
        mSeekGoalBar?.setNumericTransformer(object : DiscreteSeekBar.NumericTransformer() {
            override fun transform(value: Int): Int {
                return value
            }

            override fun useStringTransform(): Boolean {
                return true
            }

            override fun transformToString(value: Int): String {
                return value.toString() + "%"
            }

        })

        mSeekGoalBar?.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {

            // Colours are resolved once when the listener object is created, not on each progress
            // change.
            val colorBlue = ContextCompat.getColor(checkedContext, R.color.colorPrimary)
            val colorGreen = ContextCompat.getColor(checkedContext, R.color.primary_lime_green)
            val colorPink = ContextCompat.getColor(checkedContext, R.color.primary_pink)
            val colorOrange = ContextCompat.getColor(checkedContext, R.color.primary_orange)

            // The weekly change percentage picks the goal category and its colour
            override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
                // Moving the slider drops any typed calorie override, so the target goes back to
                // the computed value; e.g. -17 falls in the -19 to -15 band and shows aggressive
                // fat loss in orange.
                mCustomCalories = 0
                if (-25 <= value && -20 >= value) {
                    mTextCalsCategory?.text = getString(R.string.reckless_fat_loss)
                    mTextCalsDescription?.text = getString(R.string.reckless_fat_loss_def)
                    mSeekGoalBar?.setTrackColor(colorPink)
                    mSeekGoalBar?.setThumbColor(colorPink, colorPink)
                    mSeekGoalBar?.setScrubberColor(colorPink)
                    mTextCalsCategory?.setTextColor(colorPink)
                } else if (-19 <= value && -15 >= value) {
                    mTextCalsCategory?.text = getString(R.string.aggressive_fat_loss)
                    mTextCalsDescription?.text = getString(R.string.agressive_fat_loss_def)
                    mSeekGoalBar?.setTrackColor(colorOrange)
                    mSeekGoalBar?.setThumbColor(colorOrange, colorOrange)
                    mSeekGoalBar?.setScrubberColor(colorOrange)
                    mTextCalsCategory?.setTextColor(colorOrange)
                } else if (-14 <= value && -1 >= value) {
                    mTextCalsCategory?.text = getString(R.string.recommended_fat_loss)
                    mTextCalsDescription?.text = getString(R.string.recommended_fat_loss_def)
                    mSeekGoalBar?.setTrackColor(colorGreen)
                    mSeekGoalBar?.setThumbColor(colorGreen, colorGreen)
                    mSeekGoalBar?.setScrubberColor(colorGreen)
                    mTextCalsCategory?.setTextColor(colorGreen)
                } else if (value == 0) {
                    mTextCalsCategory?.text = getString(R.string.maintain_weight)
                    mTextCalsDescription?.text = getString(R.string.maintain_weight_def)
                    mSeekGoalBar?.setTrackColor(colorBlue)
                    mSeekGoalBar?.setThumbColor(colorBlue, colorBlue)
                    mSeekGoalBar?.setScrubberColor(colorBlue)
                    mTextCalsCategory?.setTextColor(colorBlue)
                } else if (1 <= value && 9 >= value) {
                    mTextCalsCategory?.text = getString(R.string.recommended_weight_gain)
                    mTextCalsDescription?.text = getString(R.string.recommended_weight_gain_def)
                    mSeekGoalBar?.setTrackColor(colorGreen)
                    mSeekGoalBar?.setThumbColor(colorGreen, colorGreen)
                    mSeekGoalBar?.setScrubberColor(colorGreen)
                    mTextCalsCategory?.setTextColor(colorGreen)
                } else if (10 <= value && 14 >= value) {
                    mTextCalsCategory?.text = getString(R.string.aggress_weight_gain)
                    mTextCalsDescription?.text = getString(R.string.aggress_weight_gain_def)
                    mSeekGoalBar?.setTrackColor(colorOrange)
                    mSeekGoalBar?.setThumbColor(colorOrange, colorOrange)
                    mSeekGoalBar?.setScrubberColor(colorOrange)
                    mTextCalsCategory?.setTextColor(colorOrange)
                } else if (15 <= value && 25 >= value) {
                    mTextCalsCategory?.text = getString(R.string.reckless_weight_gain)
                    mTextCalsDescription?.text = getString(R.string.reckless_weight_gain_def)
                    mSeekGoalBar?.setTrackColor(colorPink)
                    mSeekGoalBar?.setThumbColor(colorPink, colorPink)
                    mSeekGoalBar?.setScrubberColor(colorPink)
                    mTextCalsCategory?.setTextColor(colorPink)
                }

                // The weekly change is stored on the goal because getTDEE reads it from there;
                // with no goal it stays 0 in the calculation.
                mCurrentUserGoal?.setWeeklyChange(value)
                getTDEE()
            }

            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {
            }
        })


        // Closing the wizard only restores the layout and does not recompute, unlike
        // stepperFinished.
        mStepperCloseButton?.setOnClickListener({ hideStepper() })

        val dietPlanAdapter = SpinnerMacroPlanAdapter(checkedContext, R.layout.spinner_macro_text, mDietPlans)
        dietPlanAdapter.setDropDownViewResource(R.layout.spinner_macro_text)
        mSpinnerPlan?.adapter = dietPlanAdapter
        // Restores the last plan choice from SharedPrefs, and the position field is filled from
        // the same stored value.
        mSpinnerPlan?.setSelection(SharedPrefs.getMacroSelection(checkedContext))
        mSpinner1Position = SharedPrefs.getMacroSelection(checkedContext)

        mSpinnerPlan?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                mSpinner1Position = pos
                SharedPrefs.setMacroSelection(checkedContext, pos)

                // The last entry is the custom plan: the dialog gets this fragment as target with
                // request code 1001 so it can call back here.
                if (mSpinner1Position == mDietPlans.size - 1) {
                    val fm = fragmentManager
                    val dialogFragmentSettings = DialogFragmentCustomDietPlan.newInstance()
                    dialogFragmentSettings.setTargetFragment(this@FragmentMacroNew, 1001)
                    dialogFragmentSettings.show(fm, LOG_TAG)
                } else {
                    // The chosen plan's percentages are copied into the fields and into the goal's
                    // macronutrients so they are saved with the goal.
                    mMacroPercentFat = mDietPlans[mSpinner1Position].getFat()
                    mMacroPercentCarb = mDietPlans[mSpinner1Position].getCarbs()
                    mMacroPercentProtein = mDietPlans[mSpinner1Position].getProtein()
                    mCurrentUserGoal?.getGoalMacronutrients()?.setCarbs(mMacroPercentCarb)
                    mCurrentUserGoal?.getGoalMacronutrients()?.setFat(mMacroPercentFat)
                    mCurrentUserGoal?.getGoalMacronutrients()?.setProtein(mMacroPercentProtein)
                }
                // Runs in both branches; for the custom entry it uses the previous percentages
                // until the dialog reports new ones.
                getTDEE()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Reopens the custom plan dialog when the selection clears while the custom entry
                // is current.
                if (mSpinner1Position == mDietPlans.size - 1) {
                    val fm = fragmentManager
                    val dialogFragmentSettings = DialogFragmentCustomDietPlan.newInstance()
                    dialogFragmentSettings.setTargetFragment(this@FragmentMacroNew, 1001)
                    dialogFragmentSettings.show(fm, LOG_TAG)
                }
            }
        }

        val dataAdapter = SpinnerAdapter(checkedContext, R.layout.spinner_macro_text, mSpinner2Values)
        dataAdapter.setDropDownViewResource(R.layout.spinner_macro_text)
        mSpinnerMeals?.adapter = dataAdapter
        // Restores the saved meal count choice and mirrors it into mSpinner2Position.
        mSpinnerMeals?.setSelection(SharedPrefs.getMealSelection(checkedContext))
        mSpinner2Position = SharedPrefs.getMealSelection(checkedContext)
        mSpinnerMeals?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                mSpinner2Position = pos
                SharedPrefs.setMealSelection(checkedContext, pos)

                // The meal count only affects the Meal view, but the table is rebuilt for
                // whichever tab is current.
                getTDEE()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        // Puts the slider at the goal's stored weekly change.
        mCurrentUserGoal?.let {
            mSeekGoalBar?.setProgress(it.getWeeklyChange())
        }

        // Hides the host's FAB while this screen shows its own calculator FAB.
        mInterface.showFAB(false)

        mButtonSetInDiary?.setOnClickListener({
            setMyGoal()
        })

    }

    /**
     * Adds the Day and Meal tabs; the listener rebuilds the table from the current fields without
     * recomputing calories.
     */
    private fun setTabLayout() {

        mTabLayout?.let {
            it.addTab(it.newTab().setText("Day"))
            it.addTab(it.newTab().setText("Meal"))

            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // A typed calorie value takes precedence over the computed target.
                    var cals = mGoalCalories
                    if (mCustomCalories != 0) {
                        cals = mCustomCalories
                    }
                    when (it.getSelectedTabPosition()) {
                        0 -> {
                            mCurrentTabPosition = 0
                            // The Day tab builds the table with frag 1 and a meal count of 0.
                            setTableFragment(1, cals, mMacroPercentFat, mMacroPercentProtein, mMacroPercentCarb, 0)
                        }

                        1 -> {
                            mCurrentTabPosition = 1
                            // The Meal tab divides by the meal count, e.g. spinner index 2 gives 3
                            // meals.
                            setTableFragment(1, cals, mMacroPercentFat, mMacroPercentProtein, mMacroPercentCarb, mSpinner2Position + 1)
                        }

                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })
        }
    }


    /**
     * Recomputes the target: e.g. if CalculationsBody yields 2400 and weekly exercise is 1400
     * kcal, 2400 + 200 = 2600, then 2600 / 100 * 95 = 2470, and a -10 change gives 2470 / 100 * 90
     * = 2160. Integer division truncates before each multiply.
     */
    fun getTDEE() {
        var bodyfat = 0.0
        // Method 1 is used without a body fat value and method 3 with one; the value is passed
        // through to CalculationsBody.
        var method = 1
        // Defaults used when there is no goal: activity 1.2, weight 0, no weekly change and no
        // exercise.
        var activityLevel = 1.2
        var weight = 0.0
        var weeklyChange = 0
        var caloriesBurntDaily = 0

        if (mCurrentUserGoal != null) {
            activityLevel = mCurrentUserGoal!!.getActivityLevel().toDouble()
            weight = mCurrentUserGoal!!.getCurrentWeight()
            weeklyChange = mCurrentUserGoal!!.getWeeklyChange()
            // Weekly exercise calories are spread per day by integer division, so 20 kcal a week
            // adds 2.
            caloriesBurntDaily = mCurrentUserGoal!!.getExerciseCalories() / 7
            bodyfat = mCurrentUserGoal!!.getBodyFat().toDouble()
            if (bodyfat == 0.0) {
                method = 1
            } else {
                method = 3
            }
        }

        // Only the second element of the returned array is used.
        mTDEE = CalculationsBody.getTDEE(method, mGender, weight, mHeight, mAge, activityLevel, bodyfat)[1]
        mTDEE += caloriesBurntDaily
        mTDEE = mTDEE / 100 * 95

        mGoalCalories = (mTDEE / 100 * (100 + weeklyChange))

        // The computed value is written to the goal only without an override; with an override the
        // goal already holds the value set in setCalories.
        if (mCustomCalories == 0) {
            mCurrentUserGoal?.setTtde(mGoalCalories)
            mCurrentUserGoal?.getGoalMacronutrients()?.setCalories(mGoalCalories)
            val tempString = mGoalCalories.toString() + " " + getString(R.string.kcal)
            mTextCals?.setText(tempString)
            setTableFragment(mCurrentTabPosition, mGoalCalories, mMacroPercentFat, mMacroPercentProtein, mMacroPercentCarb, mSpinner2Position + 1)
        } else {
            val tempString = mCustomCalories.toString() + " " + getString(R.string.kcal)
            mTextCals?.setText(tempString)
            setTableFragment(mCurrentTabPosition, mCustomCalories, mMacroPercentFat, mMacroPercentProtein, mMacroPercentCarb, mSpinner2Position + 1)
        }

    }

    /**
     * Custom macro callback: it updates the last plan entry only when the list has more than two
     * entries, but the fields and goal are always updated.
     */
    override fun setNutrition(fat: Int, carb: Int, protein: Int) {
        if (!mDietPlans.isEmpty()) {
            if (mDietPlans.size > 2) {
                mDietPlans[mDietPlans.size - 1].setCarbs(carb)
                mDietPlans[mDietPlans.size - 1].setFat(fat)
                mDietPlans[mDietPlans.size - 1].setProtein(protein)
            }

        }
        mMacroPercentCarb = carb
        mMacroPercentFat = fat
        mMacroPercentProtein = protein
        mCurrentUserGoal?.getGoalMacronutrients()?.setCarbs(carb)
        mCurrentUserGoal?.getGoalMacronutrients()?.setFat(fat)
        mCurrentUserGoal?.getGoalMacronutrients()?.setProtein(protein)

        getTDEE()

    }

    override fun getGymMinutes(): Double {
        return mGymMinutes
    }

    override fun getUserGoal(): GoalMain? {
        return mCurrentUserGoal
    }

    /**
     * Does not recompute; the new exercise calories take effect on the next getTDEE call.
     */
    override fun setExerciseCalories(calories: Int, gymMinutes: Int) {
        mCurrentUserGoal?.setExerciseCalories(calories)
        mGymMinutes = gymMinutes.toDouble()
    }

    override fun setGymMinutes(gymMinutes: Double) {
        mGymMinutes = gymMinutes
    }

    /**
     * Contracts the FAB sheet only for the animation request code; other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ANIMATION_REQUEST_CODE) {
            mSheetLayout?.contractFab()
        }
    }

    /**
     * Logs a FirebaseAnalytics event carrying the current date and time as its open_time
     * parameter.
     */
    private fun sendAnalytics() {
        val analytics = FirebaseAnalytics.getInstance(activity)
        val params = Bundle()
        params.putString("open_time", ParseUtils.getDateAndTimeNow())
        analytics.logEvent("fragment_macro_macros_calculated", params)
    }


    /**
     * Custom calorie callback: it stores the override on the fields and the goal, then getTDEE
     * takes its override branch and rebuilds the table with this value.
     */
    override fun setCalories(cals: Int) {
        mCustomCalories = cals
        mGoalCalories = cals
        mCurrentUserGoal?.setTtde(cals)
        mCurrentUserGoal?.getGoalMacronutrients()?.setCalories(cals)
        val tempCalString = mCustomCalories.toString() + " " + getString(R.string.kcal)
        mTextCals?.setText(tempCalString)

        getTDEE()

    }


    /**
     * Finishing the wizard and returning from it both go through stepperFinished.
     */
    override fun onCompleted(completeButton: View) {
        stepperFinished()
    }

    override fun onError(verificationError: VerificationError) {
        //NOOP
    }

    override fun onStepSelected(newStepPosition: Int) {
        //NOOP
    }

    override fun onReturn() {
        stepperFinished()
    }

    /**
     * Recomputes from values the wizard pages set, then switches back to the macro layout.
     */
    private fun stepperFinished() {

        getTDEE()
        hideStepper()
        mInterface.hideAdverts(false)
    }

    /**
     * Hides the soft keyboard first, since wizard pages may hold focused text fields.
     */
    override fun closeStepper() {
        activity?.hideKeyboard()
        stepperFinished()
    }


    /**
     * The FAB expands the sheet, and when the animation ends onFabAnimationEnd shows the stepper.
     */
    private fun setMenu(view: View) {
        mCalculatorMenu = view.findViewById(R.id.reveal_fab)
        mSheetLayout = view.findViewById(R.id.bottom_sheet)

        mSheetLayout?.setFab(mCalculatorMenu)

        mCalculatorMenu?.setOnClickListener {
            mSheetLayout?.expandFab()
        }

        mSheetLayout?.setFabAnimationEndListener(this)
    }


    /**
     * Wizard pages are child fragments of this fragment and report back through the
     * MacroStepperInterface methods here.
     */
    private fun showWizard(view: View) {
        val stepperLayout = view.findViewById<StepperLayout>(R.id.wizard_stepper)
        context?.let {
            stepperLayout?.setAdapter(MacroStepperAdapter(childFragmentManager, it))
        }

        stepperLayout?.setListener(this)
    }

    override fun onFabAnimationEnd() {
        showStepper()
    }

    /**
     * The wizard takes the whole screen: macro layout, FAB, toolbar and adverts are hidden.
     */
    private fun showStepper() {
        mCalculatorMenu?.visibility = View.GONE
        mLayoutMacros?.visibility = View.GONE
        mLayoutStepper?.visibility = View.VISIBLE
        mSheetLayout?.hide()
        mInterface.showToolbar(false)
        mInterface.hideAdverts(true)
    }

    /**
     * Undoes showStepper apart from the sheet, which stays hidden until expanded again.
     */
    private fun hideStepper() {
        mCalculatorMenu?.visibility = View.VISIBLE
        mLayoutMacros?.visibility = View.VISIBLE
        mLayoutStepper?.visibility = View.GONE
        mInterface.showToolbar(true)
        mInterface.hideAdverts(false)
    }

    /**
     * frag 0 builds the table with a meal count of -1 and frag 1 with the given mealAmount; any
     * other value leaves the current table in place.
     */
    fun setTableFragment(frag: Int, calories: Int, fat: Int, protein: Int, carbs: Int, mealAmount: Int) {
        var fragment: Fragment? = null
        when (frag) {
            0 -> fragment = FragmentMacroTables.newInstance(calories, fat, protein, carbs, -1)
            1 -> fragment = FragmentMacroTables.newInstance(calories, fat, protein, carbs, mealAmount)

        }
        if (fragment != null) {
            swapFragments(fragment, false, FragmentMacroTables.LOG_TAG)
        }
    }


    /**
     * Replaces the table in nutrition_frame through the child manager; commitAllowingStateLoss
     * avoids an exception if called after state is saved, at the cost of that change possibly not
     * being restored.
     */
    fun swapFragments(fragment: Fragment, addToBackstack: Boolean, title: String) {
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_up, 0, 0, R.anim.slide_down)
        transaction.replace(R.id.nutrition_frame, fragment)
        if (addToBackstack) {
            transaction.addToBackStack(title)
        }
        transaction.commitAllowingStateLoss()
    }


    /**
     * Age, gender and height live in fields, while weight, activity level and body fat go onto the
     * goal and are lost when it is null; each setter recomputes.
     */
    override fun setAge(age: Int) {
        mAge = age
        getTDEE()
    }

    override fun setGender(gender: Int) {
        mGender = gender
        getTDEE()
    }

    override fun setUserWeight(weight: Double) {
        mCurrentUserGoal?.setCurrentWeight(weight)
        getTDEE()
    }

    override fun setUserHeight(height: Double) {
        mHeight = height
        getTDEE()
    }

    override fun setActivityLevel(activityLevel: Double) {
        mCurrentUserGoal?.setActivityLevel(activityLevel)
        getTDEE()
    }

    override fun setBodyFat(bodyFat: Double) {
        mCurrentUserGoal?.setBodyFat(bodyFat)
        getTDEE()
    }

    /**
     * Prefills the dialog with the value on screen, the override if set or else the computed
     * target; the result comes back through setCalories.
     */
    private fun launchCalorieDialog() {

        var cals = mGoalCalories

        if (mCustomCalories != 0) {
            cals = mCustomCalories
        }

        val dialogCalorieInput = DialogCustomCalorieInput.newInstance(cals.toDouble())
        dialogCalorieInput.setTargetFragment(this@FragmentMacroNew, 1)
        dialogCalorieInput.show(fragmentManager, DialogCustomCalorieInput.LOG_TAG)
    }

    /**
     * Builds the progress dialog first so the confirm handler can show it, then asks for
     * confirmation before saving.
     */
    private fun setMyGoal() {

        mSweetDialog = SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE)
        // Throws if the fragment is not attached when Save is tapped.
        mSweetDialog?.progressHelper?.barColor = ContextCompat.getColor(context!!, R.color.primary_orange)
        mSweetDialog?.setTitleText(getString(R.string.macro_saving_macro_nutrients))
        mSweetDialog?.setCancelable(true)


        val sweetAlertDialog = SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.are_you_sure))
                .setContentText(getString(R.string.macro_update_macros))
                .setConfirmText(getString(R.string.update))
                .setConfirmClickListener { sDialog ->
                    ifNotNullTriple(activity, mCurrentUserGoal, mCurrentUserGoal?.getGoalMacronutrients()) { checkedContext, goal, goalMacronutrients ->
                        mSweetDialog?.show()
                        // Runs inside ifNotNullTriple, whose lambda receives the activity, goal
                        // and macronutrients as non-null values.
                        saveItems(checkedContext, goal, goalMacronutrients)
                    }

                    // The confirmation closes after the save is started, without waiting for it.
                    sDialog.dismissWithAnimation()
                }
                .showCancelButton(true)
                .setCancelText(getString(android.R.string.cancel))

        sweetAlertDialog.show()

    }


    /**
     * Runs on CommonPool; it saves the Parse user, then the goal and macronutrients, refetches the
     * user and restarts MainActivity. Any exception shows an error snackbar.
     */
    internal fun saveItems(checkedContext: FragmentActivity, goal: GoalMain, goalMacronutrients: GoalMacronutrients) = async(CommonPool) {
        if (NetworkUtils.isConnected(checkedContext)) {
            try {

                // Assumes the current Parse user is the app's User subclass; the cast failing
                // lands in the catch.
                val currentDob = (ParseUser.getCurrentUser() as User).getDOB()

                // Keep the birthday, move the birth year to match the entered age
                val c = Calendar.getInstance()
                // With no stored date of birth, the calendar keeps today's month and day.
                currentDob?.let { c.time = it }
                // e.g. with mAge 30 and a current year Y, the birth year becomes Y - 30.
                c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - mAge)
                val newUserDob = c.time

                (ParseUser.getCurrentUser() as User).setGender(mGender)
                (ParseUser.getCurrentUser() as User).setHeight(mHeight)
                (ParseUser.getCurrentUser() as User).setDOB(newUserDob)
                (ParseUser.getCurrentUser() as User).save()

                // Goal records are saved after the user's profile, and both complete before the
                // user is refetched.
                SaveObject.saveGoalMain(checkedContext, goal)
                SaveObject.saveGoalMacronutrients(checkedContext, goalMacronutrients)

                (ParseUser.getCurrentUser() as User).fetch()
                // Restarts MainActivity so the screens load the newly saved goal.
                startActivity(Intent(activity, MainActivity::class.java))
            } catch (e: Exception) {
                showSnackBar(getString(R.string.error_unknown))
            }
        } else {
            showSnackBar(getString(R.string.no_internet))
        }

        // Reached on success, error and offline paths alike, so the progress dialog always closes.
        mSweetDialog?.dismiss()
    }

    companion object {
        /**
         * Class name used as the tag for the custom diet plan dialog.
         */
        val LOG_TAG = FragmentMacroNew::class.java.simpleName

        fun newInstance(): FragmentMacroNew {
            return FragmentMacroNew()
        }
    }
}
