/*
 * Collects the user's daily activity level and gym habits as one step of a stepper hosted by a
 * parent fragment that must implement MacroStepperInterface. Earlier answers are restored from
 * SharedPrefs when the view is built. Radio-button listeners keep each group to a single choice,
 * update the activity multiplier or exercise level, and save the chosen index. When the step is
 * verified, it parses the day and minute fields, saves them, and reads gender and date of birth
 * from the current Parse user and weight from the parent's goal. It then passes the activity
 * multiplier, weekly minutes and weekly calories to the parent.
 */
package com.ellelin.bodycal.macro.fragments

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatRadioButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.parse.ParseUser
import java.util.Date
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.interfaces.MacroStepperInterface
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.isNumberParsable
import com.ellelin.bodycal.main.utils.showSnackBar
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

/**
 * A Step whose verification does its calculations and then hands the results to the parent
 * fragment.
 */
class FragmentMacroStepperActivities : Fragment(), Step {

    /**
     * These view references stay null until onCreateView finds them, so every use goes through
     * safe calls.
     */
    var checkboxActivity1: AppCompatRadioButton? = null
    var checkboxActivity2: AppCompatRadioButton? = null
    var checkboxActivity3: AppCompatRadioButton? = null
    var checkboxActivity4: AppCompatRadioButton? = null
    var checkboxGymYes: AppCompatRadioButton? = null
    var checkboxGymNo: AppCompatRadioButton? = null
    var gymDaysInput: TextInputLayout? = null
    var gymMinutesInput: TextInputLayout? = null
    var gymDaysEdit: AppCompatEditText? = null
    var gymMinutesEdit: AppCompatEditText? = null
    var checkboxGymLevel1: AppCompatRadioButton? = null
    var checkboxGymLevel2: AppCompatRadioButton? = null
    var checkboxGymLevel3: AppCompatRadioButton? = null
    var gymQuestionContainer: ConstraintLayout? = null
    var gymLevelContainer: ConstraintLayout? = null


    private var gymDays: Int = 0
    private var gymMinutes: Int = 0
    /**
     * Weight is passed through convertLBtoKG before the calorie calculation, so it is held in
     * pounds.
     */
    private var weight: Double = 0.toDouble()
    private var gender: Int = 0
    private var age: Int = 0
    /**
     * The default multiplier matches the first activity option (index 0).
     */
    private var activityLevel = 1.2
    /**
     * The default matches the first gym level (index 0) and is used if no saved level restores
     * another.
     */
    private var exerciseLevel = 120

    /**
     * Set in onCreate from the parent fragment, not from the activity.
     */
    var mInterface: MacroStepperInterface? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the parent fragment does not implement the interface, the step fails at once instead
        // of later during verification.
        try {
            mInterface = parentFragment as MacroStepperInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " +
                    MacroStepperInterface::class.java.getSimpleName())
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.wizard_stepper_3_activities, container, false)
        checkboxActivity1 = view.findViewById(R.id.checkbox_activity_1) as AppCompatRadioButton?
        checkboxActivity2 = view.findViewById(R.id.checkbox_activity_2) as AppCompatRadioButton?
        checkboxActivity3 = view.findViewById(R.id.checkbox_activity_3) as AppCompatRadioButton?
        checkboxActivity4 = view.findViewById(R.id.checkbox_activity_4) as AppCompatRadioButton?
        checkboxGymYes = view.findViewById(R.id.checkbox_gym_yes) as AppCompatRadioButton?
        checkboxGymNo = view.findViewById(R.id.checkbox_gym_no) as AppCompatRadioButton?
        checkboxGymLevel1 = view.findViewById(R.id.checkbox_gym_1) as AppCompatRadioButton?
        checkboxGymLevel2= view.findViewById(R.id.checkbox_gym_2) as AppCompatRadioButton?
        checkboxGymLevel3 = view.findViewById(R.id.checkbox_basic) as AppCompatRadioButton?
        gymDaysInput = view.findViewById(R.id.input_days_exercising) as TextInputLayout?
        gymMinutesInput = view.findViewById(R.id.input_minutes_exercising) as TextInputLayout?
        gymDaysEdit = view.findViewById(R.id.edit_days_exercising) as AppCompatEditText?
        gymMinutesEdit = view.findViewById(R.id.edit_minutes_exercising) as AppCompatEditText?
        gymQuestionContainer = view.findViewById(R.id.gym_container) as ConstraintLayout?
        gymLevelContainer = view.findViewById(R.id.gym_further_container) as ConstraintLayout?
        setOnClickListeners()
        // This runs after the listeners are set, so checking the restored buttons fires them. They
        // uncheck the siblings and save the same index again.
        setData()
        return view
    }

    /**
     * checkCalculations returns true whenever it finishes, so this returns null and the step
     * passes unless the calculation throws.
     */
    override fun verifyStep(): VerificationError? {
        return (if (checkCalculations()) null else VerificationError(getString(R.string.error_unknown)))
    }

    override fun onSelected() {

    }

    /**
     * Shows the verification message in a snackbar on this fragment.
     */
    override fun onError(error: VerificationError) {
        val message: String = error.getErrorMessage()
        showSnackBar(this, message)
    }

    /**
     * The groups act like radio groups by hand. Each listener acts only when its button becomes
     * checked. Unchecking a sibling fires that sibling's listener with false, so it does nothing
     * and no loop starts.
     */
    private fun setOnClickListeners() {
        // Activity options 0 to 3 map to multipliers 1.2, 1.375, 1.55 and 1.725, and the index is
        // saved for setData.
        checkboxActivity1?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isChecked) {
                checkboxActivity2?.isChecked = false
                checkboxActivity3?.isChecked = false
                checkboxActivity4?.isChecked = false
                activityLevel = 1.2
                SharedPrefs.setDailyActivityCheck(context, 0)
            }
        }
        checkboxActivity2?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isChecked) {
                checkboxActivity1?.isChecked = false
                checkboxActivity3?.isChecked = false
                checkboxActivity4?.isChecked = false
                activityLevel = 1.375
                SharedPrefs.setDailyActivityCheck(context, 1)
            }
        }
        checkboxActivity3?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isChecked) {
                checkboxActivity2?.isChecked = false
                checkboxActivity1?.isChecked = false
                checkboxActivity4?.isChecked = false

                activityLevel = 1.55
                SharedPrefs.setDailyActivityCheck(context, 2)
            }
        }
        checkboxActivity4?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isChecked) {
                checkboxActivity2?.isChecked = false
                checkboxActivity3?.isChecked = false
                checkboxActivity1?.isChecked = false
                activityLevel = 1.725
                SharedPrefs.setDailyActivityCheck(context, 3)

            }
        }

        // Answering yes swaps the gym question for the gym-level details.
        checkboxGymYes?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isChecked) {
                checkboxGymNo?.isChecked = false
                gymQuestionContainer?.visibility = View.GONE
                gymLevelContainer?.visibility = View.VISIBLE
            }
        }

        // Answering no only unchecks yes and leaves both containers as they are.
        checkboxGymNo?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isChecked) {
                checkboxGymYes?.isChecked = false
            }
        }

        // Gym levels 0 to 2 map to exercise levels 120, 155 and 190, and the index is saved.
        checkboxGymLevel1?.setOnCheckedChangeListener{ buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isChecked) {
                exerciseLevel = 120
                SharedPrefs.setExerciseCheck(context, 0)
                checkboxGymLevel2?.isChecked = false
                checkboxGymLevel3?.isChecked = false
            }
        }

        checkboxGymLevel2?.setOnCheckedChangeListener{ buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isChecked) {
                exerciseLevel = 155
                SharedPrefs.setExerciseCheck(context, 1)
                checkboxGymLevel1?.isChecked = false
                checkboxGymLevel3?.isChecked = false
            }
        }

        checkboxGymLevel3?.setOnCheckedChangeListener{ buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isChecked) {
                exerciseLevel = 190
                SharedPrefs.setExerciseCheck(context, 2)
                checkboxGymLevel1?.isChecked = false
                checkboxGymLevel2?.isChecked = false
            }
        }
    }

    /**
     * Rebuilds the form from saved preferences. A value that is zero or out of range leaves the
     * defaults in place.
     */
    private fun setData() {
        val gymDays = SharedPrefs.getExerciseDays(context)
        val gymMinutes = SharedPrefs.getExerciseMinutes(context)
        val gymCheck = SharedPrefs.getExerciseCheck(context)
        val dailyActivitiesCheck = SharedPrefs.getDailyActivityCheck(context)

        // A saved day count other than zero is taken as an earlier yes, so the gym details are
        // shown directly.
        if (gymDays != 0) {
            gymDaysEdit?.setText("" + gymDays)
            gymQuestionContainer?.visibility = View.GONE
            gymLevelContainer?.visibility = View.VISIBLE
        }

        if (gymMinutes != 0) {
            gymMinutesEdit?.setText("" + gymMinutes)
        }

        // A saved index outside 0 to 2 checks no level button and keeps exerciseLevel at its
        // current value.
        when (gymCheck) {
            0 -> {
                exerciseLevel = 120
                checkboxGymLevel1?.isChecked = true
            }

            1 -> {
                exerciseLevel = 155
                checkboxGymLevel2?.isChecked = true
            }

            2 -> {
                exerciseLevel = 190
                checkboxGymLevel3?.isChecked = true
            }
        }

        // A saved index outside 0 to 3 checks no activity button and keeps the current multiplier.
        when (dailyActivitiesCheck) {
            0 -> {
                checkboxActivity1?.isChecked = true
                activityLevel = 1.2
            }

            1 -> {
                activityLevel = 1.375
                checkboxActivity2?.isChecked = true

            }
            2 -> {
                activityLevel = 1.55
                checkboxActivity3?.isChecked = true
            }
            3 -> {
                activityLevel = 1.725
                checkboxActivity4?.isChecked = true
            }
        }

    }

    /**
     * Gathers the inputs, saves them and pushes the derived values to the parent. It returns true
     * on every path.
     */
    private fun checkCalculations(): Boolean {
        
        // Text that cannot be parsed keeps the field's previous value, which is 0 at first. A
        // blank field is then saved as 0.
        if (isNumberParsable(gymDaysEdit?.getText().toString())) {
            gymDays = Integer.parseInt(gymDaysEdit?.getText().toString())
        }
        if (isNumberParsable(gymMinutesEdit?.getText().toString())) {
            gymMinutes = Integer.parseInt(gymMinutesEdit?.getText().toString())
        }

        // Saving here lets setData restore the numbers the next time the view is built.
        SharedPrefs.setExerciseDays(context, gymDays)
        SharedPrefs.setExerciseMinutes(context, gymMinutes)
        // Weekly exercise minutes, for example 3 days × 45 minutes = 135.
        val time = gymDays * gymMinutes
        (ParseUser.getCurrentUser() as User).gender?.let { gender = it }
        // The weight changes only when the parent's goal has a current weight. Otherwise the
        // earlier value, 0 at first, stays.
        mInterface?.getUserGoal()?.currentWeight?.let { weight = it }
        (ParseUser.getCurrentUser() as User).DOB?.let { age = ParseUtils.getDiffYears(it, Date()) }

        // Every value is sent to the parent on each verification, including when nothing changed.
        mInterface?.setActivityLevel(activityLevel)
        mInterface?.setGymMinutes(time.toDouble())
        // The weight is converted from pounds to kilograms first, and the weekly minutes go with
        // the calories as a second argument.
        mInterface?.setExerciseCalories(CalculationsBody.getCaloriesBurntInWeek(gender,
                exerciseLevel, MeasurementConversions.convertLBtoKG(weight), age, time), time)

        return true
    }

}
