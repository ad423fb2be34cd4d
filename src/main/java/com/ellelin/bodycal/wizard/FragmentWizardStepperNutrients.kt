/*
 * Shows the nutrition step of a setup wizard, where the user picks one of three modes (basic,
 * medium, advanced), chooses a diet plan or custom macro split, and may enter fixed calories. In
 * onCreateView, views are bound, the diet-plan spinner is filled, and listeners and text watchers
 * are attached. Spinner choices and typed values update the fat, carb and protein fields, and
 * calculateTotal shows their sum. When Next is pressed, onNextClicked validates the mode, stores
 * the split, computes calorie, water and exercise goals from the user profile, and saves them in
 * the background. Only after the online save does it advance the stepper through the stored
 * callback.
 */
package com.ellelin.bodycal.wizard

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout

import cn.pedant.SweetAlert.SweetAlertDialog

import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.adapters.SpinnerDietPlanAdapter
import com.ellelin.bodycal.main.models.LocalModels.DietPlan
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceDietPlan
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.ifNotNullTriple
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.wizard.interfaces.WizardInterface
import com.stepstone.stepper.BlockingStep
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

import java.util.ArrayList
import java.util.Date

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

import org.joda.time.DateTime

/**
 * The suppressions cover the listener and watcher lambda parameters that are never read.
 */
@Suppress("UNUSED_PARAMETER", "UNUSED_EXPRESSION")
class FragmentWizardStepperNutrients : Fragment(), BlockingStep {

    /**
     * Index of the spinner item chosen most recently.
     */
    private var spinnerCurrentValue: Int = 0
    var editCalories: AppCompatEditText? = null
    var editFats: AppCompatEditText? = null
    var editCarbs: AppCompatEditText? = null
    var editProteins: AppCompatEditText? = null
    var editTotal: AppCompatTextView? = null
    var checkBoxUser1: AppCompatRadioButton? = null
    var checkBoxUser2: AppCompatRadioButton? = null
    var checkBoxUser3: AppCompatRadioButton? = null
    var macrosLinear: LinearLayout? = null
    var caloriesLinear: LinearLayout? = null
    var macroSpinner: AppCompatSpinner? = null

    /**
     * Set only from editCalories in advanced mode, and reset to 0 in basic mode.
     */
    private var calories: Int = 0
    /**
     * The defaults 20/40/40 add up to 100, which is the split basic mode forces.
     */
    private var fat: Int = 20
    private var carb: Int = 40
    private var protein: Int = 40
    private var total: Int = 100
    /**
     * Stored diet plans followed by one extra custom entry, which must stay last for the index
     * check in the spinner listener.
     */
    private var dietPlans: ArrayList<DietPlan> = ArrayList()
    /**
     * Kept so that the background save can advance the stepper when it finishes.
     */
    var saveCallback: StepperLayout.OnNextClickedCallback? = null

    /**
     * The hosting activity, which supplies the goal and gym minutes and receives the chosen
     * nutrition.
     */
    var mInterface: WizardInterface? = null
    var mProgressDialog: SweetAlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // A host that does not implement WizardInterface fails at once, with a message naming
            // the interface.
            mInterface = activity as WizardInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + WizardInterface::class.java.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.wizard_stepper_4_nutrition, container, false)
        checkBoxUser1 = view.findViewById(R.id.checkbox_basic)
        checkBoxUser2 = view.findViewById(R.id.checkbox_medium)
        checkBoxUser3 = view.findViewById(R.id.checkbox_advanced)
        macrosLinear = view.findViewById(R.id.linear_macros)
        caloriesLinear = view.findViewById(R.id.linear_calories)
        macroSpinner = view.findViewById(R.id.macro_spinner)
        editCalories = view.findViewById(R.id.edit_calories)
        editFats = view.findViewById(R.id.wizard_custom_fat)
        editCarbs = view.findViewById(R.id.wizard_custom_carbs)
        editProteins = view.findViewById(R.id.wizard_custom_protein)
        editTotal = view.findViewById(R.id.wizard_custom_total)

        // These helpers use the view fields, so they must run after the lookups above.
        populateSpinner()
        setOnClickListeners()
        addTextWatchers()

        // Both panels start hidden, matching the basic mode's layout.
        hideCalories(true)
        hideMacros(true)

        return view
    }

    override fun onSelected() {

    }

    /**
     * Returning null means the stepper itself never blocks this step; validation happens in
     * onNextClicked instead.
     */
    override fun verifyStep(): VerificationError? {
        return null
    }

    override fun onError(error: VerificationError) {
        val errorMessage = error.errorMessage
        showSnackBar(this, errorMessage)
    }

    private fun populateSpinner() {
        context?.let {

            // With no context attached, the spinner gets no adapter or listener.
            dietPlans = ArrayList(DataSourceDietPlan(it).getAllItems)
            // The custom entry has zero macros, so the stored plans are never overwritten when it
            // is selected.
            dietPlans.add(DietPlan("", DateTime(), DateTime(), getString(R.string.custom_), "", 0, 0, 0, 0))

            val adapter = SpinnerDietPlanAdapter(it, android.R.layout.simple_spinner_item, dietPlans)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            macroSpinner?.adapter = adapter

            macroSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                    spinnerCurrentValue = i
                    // The last entry is the "custom" plan
                    if (dietPlans.size > 0 && i == dietPlans.size - 1) {
                        shouldEditTextsBeEditable(true)
                    } else {
                        shouldEditTextsBeEditable(false)
                        // Selecting a stored plan copies its split into the fields and edit texts.
                        populateEditTexts(dietPlans[i])
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {

                }
            }
        }
    }

    /**
     * The three radio buttons are kept mutually exclusive by hand: checking one unchecks the other
     * two. Those uncheck events do nothing, because each listener acts only when its own button
     * becomes checked. Basic hides both panels, medium shows only macros, and advanced shows
     * macros and calories.
     */
    private fun setOnClickListeners() {
        checkBoxUser1?.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isChecked) {
                checkBoxUser2?.isChecked = false
                checkBoxUser3?.isChecked = false
                hideCalories(true)
                hideMacros(true)
            }
        }

        checkBoxUser2?.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isChecked) {
                checkBoxUser3?.isChecked = false
                checkBoxUser1?.isChecked = false
                hideCalories(true)
                hideMacros(false)
            }
        }

        checkBoxUser3?.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isChecked) {
                checkBoxUser2?.isChecked = false
                checkBoxUser1?.isChecked = false
                hideCalories(false)
                hideMacros(false)
            }
        }
    }

    private fun addTextWatchers() {
        // The three watchers are registered inside ifNotNullTriple over the fields' texts. Each
        // watcher reparses its field and calls calculateTotal.
        ifNotNullTriple(editFats?.text, editCarbs?.text, editProteins?.text) { editFat, editCarb, editProtein ->
            editFats?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    // Empty text, a lone "." or anything Integer.parseInt rejects counts as 0. For
                    // example, "12.5" throws NumberFormatException and sets fat to 0.
                    if (s.isNotEmpty() && s.toString() != ".") {
                        try {
                            fat = Integer.parseInt(s.toString())
                        } catch (e: NumberFormatException) {
                            fat = 0
                        }

                    } else {
                        fat = 0
                    }
                    calculateTotal()
                }
            })

            editCarbs?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    // This field has no "." check, but "." fails parsing and still gives 0.
                    if (s.isNotEmpty()) {
                        try {
                            carb = Integer.parseInt(s.toString())
                        } catch (e: NumberFormatException) {
                            carb = 0
                        }
                    } else {
                        carb = 0
                    }
                    calculateTotal()
                }
            })

            editProteins?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) {
                        try {
                            protein = Integer.parseInt(s.toString())
                        } catch (e: NumberFormatException) {
                            protein = 0
                        }
                    } else {
                        protein = 0
                    }
                    calculateTotal()
                }
            })
        }
    }

    /**
     * Recomputes total from the three fields and colours it red unless it is exactly 100. For
     * example, 30 + 40 + 40 shows "110%" in red. Without a context, neither the total nor the
     * label changes.
     */
    internal fun calculateTotal() {
        context?.let {
            total = fat + carb + protein
            val tempText = "$total%"

            if (total < 100 || total > 100) {
                editTotal?.setTextColor(ContextCompat.getColor(it, R.color.primary_red))
            }
            if (total == 100) {
                editTotal?.setTextColor(ContextCompat.getColor(it, R.color.primary_lime_green))
            }
            editTotal?.text = tempText

        }
    }

    /**
     * setText on each field fires its watcher, which reparses the value and recomputes the total.
     * The final calculateTotal call then refreshes the total once more from the copied values.
     */
    private fun populateEditTexts(dietPlan: DietPlan) {
        fat = dietPlan.fat
        protein = dietPlan.protein
        carb = dietPlan.carbs
        total = 100

        editFats?.setText("" + dietPlan.fat)
        editProteins?.setText("" + dietPlan.protein)
        editCarbs?.setText("" + dietPlan.carbs)
        calculateTotal()

    }

    /**
     * GONE removes the panel from the layout, so it takes no space.
     */
    private fun hideCalories(hide: Boolean) {
        if (hide) {
            caloriesLinear?.visibility = View.GONE
        } else if (!hide) {
            caloriesLinear?.visibility = View.VISIBLE
        }
    }

    /**
     * Same rule as hideCalories, applied to the macro panel.
     */
    private fun hideMacros(hide: Boolean) {
        if (hide) {
            macrosLinear?.visibility = View.GONE
        } else if (!hide) {
            macrosLinear?.visibility = View.VISIBLE
        }
    }

    private fun shouldEditTextsBeEditable(editable: Boolean) {
    }

    /**
     * Returns false to stop the Next action. Basic mode always passes and resets the split to
     * 20/40/40 with no fixed calories. Medium needs a sum of exactly 100 and shows no message.
     * Advanced also needs a parsable, non-zero calorie entry and shows a snackbar on each failure.
     * With no mode checked, it passes with the current values.
     */
    private fun checkAllDataValues(): Boolean {
        var returnValue = true

        if (checkBoxUser1?.isChecked == true) {
            fat = 20
            protein = 40
            carb = 40
            calories = 0
            total = 100
        } else if (checkBoxUser2?.isChecked == true) {
            // total is checked along with the field sum because calculateTotal updates total only
            // while a context is attached.
            if (total != 100) {
                returnValue = false
            } else if (fat + carb + protein != 100) {
                returnValue = false
            }
        } else if (checkBoxUser3?.isChecked == true) {
            if (total != 100) {
                returnValue = false
            } else if (fat + carb + protein != 100) {

                val errorMessage = getString(R.string.snackbar_macro)

                showSnackBar(this, errorMessage)

                returnValue = false
            } else {

                try {
                    // Empty text, or text like "abc", throws NumberFormatException and goes to the
                    // calories error below.
                    calories = Integer.parseInt(editCalories?.text.toString())

                    if (calories == 0) {

                        val errorMessage = getString(R.string.error_calories)

                        showSnackBar(this, errorMessage)

                        returnValue = false
                    }
                } catch (e: NumberFormatException) {

                    val errorMessage = getString(R.string.error_calories)

                    showSnackBar(this, errorMessage)

                    returnValue = false
                }

            }
        }

        return returnValue
    }

    /**
     * Takes the goal and gym minutes from the host and the profile from the current Parse user.
     * Missing height, gender or date of birth stay 0 and feed the calculations as 0. The block
     * below receives the user and the goal from ifNotNullDouble.
     */
    private fun doCalculations() {
        val goalMain = mInterface?.getUserGoal()
        val currentUser = ParseUser.getCurrentUser() as User

        var height    = 0.0
        var age       = 0
        var gender    = 0
        var gymMinutes = 0.0

        mInterface?.getGymMinutes()?.let { gymMinutes = it }

        currentUser.height?.let { height = it.toDouble() }
        currentUser.gender?.let { gender = it.toInt() }
        currentUser.dob?.let { age = ParseUtils.getDiffYears(it, Date()) }

        currentUser.ifNotNullDouble(goalMain) { user, validGoalMain ->

            val calories = CalculationsBody
                    .getTDEE(validGoalMain.method, gender, validGoalMain.currentWeight,
                            height, age, validGoalMain.activityLevel, validGoalMain.bodyFat)[1].toInt()

            // calories / 100 is integer division, so the last two digits are dropped before
            // scaling. For example, 2450 becomes 24, and with a weeklyChange of -10 the result is
            // 24 * 90 = 2160.
            val calorieTrimmed = (calories / 100) * (100 + validGoalMain.weeklyChange)

            // A positive fixed value from advanced mode wins over the derived one. For example,
            // fixedCalories 1800 gives 1800, while 0 falls back to calorieTrimmed.
            validGoalMain.goalMacronutrients!!.calories = mInterface?.fixedCalories?.takeIf { it > 0 } ?: calorieTrimmed

            // The first element of getTDEE's result is stored as bmr, and the second as ttde and
            // as the calorie base above.
            validGoalMain.bmr  = CalculationsBody.getTDEE(validGoalMain.method, gender,
                    validGoalMain.currentWeight, height, age,
                    validGoalMain.activityLevel, validGoalMain.bodyFat)[0]

            validGoalMain.ttde = CalculationsBody.getTDEE(validGoalMain.method, gender,
                    validGoalMain.currentWeight, height, age,
                    validGoalMain.activityLevel, validGoalMain.bodyFat)[1]

            // The result is capped at 5000. For example, 5600 is stored as 5000.
            var water = CalculationsBody.getWaterCalc(0, gymMinutes, validGoalMain.currentWeight, age).toInt()

            if (water > 5000) {
                water = 5000
            }

            validGoalMain.goalWater = water

            // Fills goalExericseCalories before the goal is saved.
            setExerciseGoals(validGoalMain)

            // The save starts only while the fragment has a context.
            context?.let { saveData(it, validGoalMain) }

        }

    }

    /**
     * The goal is a seventh of exerciseCalories, with a floor of 300. For example, 2800 gives 400,
     * while 1400 gives 200, which is raised to 300; 0 gives 300.
     */
    private fun setExerciseGoals(goalMain: GoalMain?) {
        goalMain.ifNotNull {
            if (it.exerciseCalories == 0) {
                it.goalExericseCalories = 300
            } else if (it.exerciseCalories / 7 < 300) {
                it.goalExericseCalories = 300
            } else {
                it.goalExericseCalories = it.exerciseCalories / 7
            }
        }
    }

    /**
     * Runs on the CommonPool background pool. Dialog and stepper calls are posted to the main
     * looper, because views must be touched on the UI thread.
     */
    private fun saveData(checkedContext: Context, userGoal: GoalMain) = async(CommonPool) {

        if (NetworkUtils.isConnected(checkedContext)) {

            val savedGoal = SaveObject.saveGoalMain(checkedContext, userGoal)

            // When the goal save returns an object, its objectId links the macronutrients record
            // to it.
            savedGoal?.let { userGoal.goalMacronutrients!!.goalMain = it.objectId }

            // The macronutrients are saved whether or not the goal save returned an object.
            SaveObject.saveGoalMacronutrients(checkedContext, userGoal.goalMacronutrients!!)

            // When online, the progress dialog from showProgressDialog is dismissed and the
            // stepper advanced only here, after both saves have returned.
            Handler(Looper.getMainLooper()).post {
                mProgressDialog?.dismissWithAnimation()
                saveCallback?.goToNextStep()
            }
        } else {
            // Offline, the dialog closes and a snackbar appears, but the stepper stays on this
            // step.
            Handler(Looper.getMainLooper()).post {
                mProgressDialog?.dismissWithAnimation()
                val errorMessage = getString(R.string.snackbar_internet)
                showSnackBar(this@FragmentWizardStepperNutrients, errorMessage)
            }
        }
    }


    /**
     * The order matters here. fixedCalories must be set before doCalculations reads it, and
     * saveCallback must be stored before saveData can use it. Invalid input stops everything here,
     * and no dialog is shown.
     */
    override fun onNextClicked(callback: StepperLayout.OnNextClickedCallback?) {

        if (checkAllDataValues()) {

            SharedPrefs.setDailyFats(context, fat)
            SharedPrefs.setDailyCarbs(context, carb)
            SharedPrefs.setProteins(context, protein)

            mInterface?.setNutrition(fat, carb, protein)
            // Only advanced mode passes its calorie entry on; every other mode clears it to 0.
            mInterface?.fixedCalories = if (checkBoxUser3?.isChecked == true) calories else 0

            showProgressDialog()
            saveCallback = callback
            doCalculations()
        }
    }

    /**
     * The dialog cannot be cancelled, so the user waits until saveData dismisses it. Without a
     * context, no dialog is created.
     */
    private fun showProgressDialog() {

        context?.let {
            mProgressDialog = SweetAlertDialog(it, SweetAlertDialog.PROGRESS_TYPE)

            mProgressDialog?.progressHelper?.barColor = ContextCompat.getColor(it, R.color.primary_orange)
            mProgressDialog?.setTitleText(getString(R.string.wizard_calculating_stats))
            mProgressDialog?.setCancelable(false)
            mProgressDialog?.show()

        }
    }

    override fun onCompleteClicked(callback: StepperLayout.OnCompleteClickedCallback?) {

    }

    override fun onBackClicked(callback: StepperLayout.OnBackClickedCallback?) {

    }
}
