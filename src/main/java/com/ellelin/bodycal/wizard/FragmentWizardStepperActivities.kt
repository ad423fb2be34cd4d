/*
 * A wizard step that collects the user's daily activity level and gym exercise, then hands a
 * weekly exercise calorie figure to the hosting activity. onCreate binds the host as a
 * WizardInterface. onCreateView binds the views and installs listeners that keep each button group
 * exclusive, update the activityLevel and exerciseLevel fields and save the chosen index to
 * SharedPrefs. When the stepper calls verifyStep, checkCalculations parses the days and minutes,
 * saves them, gathers gender, age and weight, and pushes the results through the interface. If the
 * user never touches a button, the field defaults 1.2 and 120 are used.
 */
package com.ellelin.bodycal.wizard

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatRadioButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.parse.ParseUser
import java.util.Date
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.isNumberParsable
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.wizard.interfaces.WizardInterface
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

/**Wizard step asking for the daily activity level and the gym exercise of the user*/
class FragmentWizardStepperActivities : Fragment(), Step {

    /**
     * The default matches the first gym level listener; the value is passed unchanged to
     * getCaloriesBurntInWeek.
     */
    private var exerciseLevel = 120
    /**
     * gymDays and gymMinutes keep the last successfully parsed values, so unparsable or empty text
     * leaves them at their previous value, which is 0 at first.
     */
    private var gymDays: Int = 0
    /**
     * The radio buttons are nullable because they are only bound in onCreateView; each listener
     * below unchecks its siblings itself.
     */
    var checkboxActivity1: AppCompatRadioButton? = null
    var checkboxActivity2: AppCompatRadioButton? = null
    var checkboxActivity3: AppCompatRadioButton? = null
    var checkboxActivity4: AppCompatRadioButton? = null
    var checkboxGymYes: AppCompatRadioButton? = null
    var checkboxGymNo: AppCompatRadioButton? = null
    var checkboxGymLevel1: AppCompatRadioButton? = null
    var checkboxGymLevel2: AppCompatRadioButton? = null
    var checkboxGymLevel3: AppCompatRadioButton? = null

    var gymDaysInput: TextInputLayout? = null
    var gymMinutesInput: TextInputLayout? = null

    var gymDaysEdit: AppCompatEditText? = null
    var gymMinutesEdit: AppCompatEditText? = null

    /**
     * When the gym "yes" button is checked, gymQuestionContainer is hidden and gymLevelContainer
     * is shown.
     */
    var gymQuestionContainer: ConstraintLayout? = null
    var gymLevelContainer: ConstraintLayout? = null

    private var gymMinutes: Int = 0
    /**
     * The default matches the first activity button and is the multiplier later passed to
     * setActivity.
     */
    private var activityLevel = 1.2
    /**
     * gender, age and weight are only filled in checkCalculations, and only from non-null sources;
     * otherwise they keep their earlier values.
     */
    private var gender: Int = 0
    private var age: Int = 0
    private var weight: Double = 0.toDouble()
    /**
     * Assigned in onCreate; the calls through it in checkCalculations are null-safe.
     */
    var mInterface: WizardInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The cast fails unless the host activity implements WizardInterface, so this fragment
            // can only be attached to such an activity; the rethrow adds a clearer message.
            mInterface = activity as WizardInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + WizardInterface::class.java.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val v = inflater.inflate(R.layout.wizard_stepper_3_activities, container, false)
        // The nullable cast gives null when an id is missing from the layout, and every listener
        // below guards against that with a null check.
        checkboxActivity1 = v.findViewById<View>(R.id.checkbox_activity_1) as AppCompatRadioButton?
        checkboxActivity2 = v.findViewById<View>(R.id.checkbox_activity_2) as AppCompatRadioButton?
        checkboxActivity3 = v.findViewById<View>(R.id.checkbox_activity_3) as AppCompatRadioButton?
        checkboxActivity4 = v.findViewById<View>(R.id.checkbox_activity_4) as AppCompatRadioButton?
        checkboxGymYes = v.findViewById<View>(R.id.checkbox_gym_yes) as AppCompatRadioButton?
        checkboxGymNo = v.findViewById<View>(R.id.checkbox_gym_no) as AppCompatRadioButton?

        checkboxGymLevel1 = v.findViewById<View>(R.id.checkbox_gym_1) as AppCompatRadioButton?
        checkboxGymLevel2 = v.findViewById<View>(R.id.checkbox_gym_2) as AppCompatRadioButton?
        checkboxGymLevel3 = v.findViewById<View>(R.id.checkbox_basic) as AppCompatRadioButton?

        gymDaysInput = v.findViewById<View>(R.id.input_days_exercising) as TextInputLayout?
        gymMinutesInput = v.findViewById<View>(R.id.input_minutes_exercising) as TextInputLayout?

        gymDaysEdit = v.findViewById<View>(R.id.edit_days_exercising) as AppCompatEditText?
        gymMinutesEdit = v.findViewById<View>(R.id.edit_minutes_exercising) as AppCompatEditText?

        gymQuestionContainer = v.findViewById<View>(R.id.gym_container) as ConstraintLayout?
        gymLevelContainer = v.findViewById<View>(R.id.gym_further_container) as ConstraintLayout?

        setOnClickListeners()
        return v
    }

    /**
     * The stepper calls this before advancing. checkCalculations saves preferences and calls the
     * interface on every attempt, so each verification pushes fresh values to the host.
     */
    override fun verifyStep(): VerificationError? {
        return if (checkCalculations()) {
            //return null if the user can go to the next step, create a new VerificationError instance otherwise
            null
        } else VerificationError(getString(R.string.error_incorrect_data_entered))
    }

    /**
     * Nothing is refreshed when the step is shown again, so fields and buttons keep their earlier
     * state.
     */
    override fun onSelected() {
    }

    /**
     * This receives the VerificationError built in verifyStep, whose message is
     * error_incorrect_data_entered.
     */
    override fun onError(error: VerificationError) {
        //shows the error message in a Snackbar
        showSnackBar(error.errorMessage)
    }

    /**
     * sets on checked change listeners
     */
    private fun setOnClickListeners() {
        if (checkboxActivity1 != null) {
            // Only a button becoming checked does anything. Unchecking its siblings fires their
            // listeners with the button unchecked, and those listeners return at once, so the
            // listeners never bounce back and forth.
            checkboxActivity1!!.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (compoundButton.isChecked) {
                    if (checkboxActivity2 != null) {
                        checkboxActivity2!!.isChecked = false
                    }
                    if (checkboxActivity3 != null) {
                        checkboxActivity3!!.isChecked = false
                    }
                    if (checkboxActivity4 != null) {
                        checkboxActivity4!!.isChecked = false
                    }
                    // Activity index to multiplier: 0 gives 1.2, 1 gives 1.375, 2 gives 1.55 and 3
                    // gives 1.725. For example, the second button stores index 1 and sets 1.375.
                    activityLevel = 1.2
                    // SharedPrefs stores the button index, not the multiplier.
                    SharedPrefs.setDailyActivityCheck(context, 0)
                }
            }
        }
        if (checkboxActivity2 != null) {
            checkboxActivity2!!.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (compoundButton.isChecked) {
                    if (checkboxActivity1 != null) {
                        checkboxActivity1!!.isChecked = false
                    }
                    if (checkboxActivity3 != null) {
                        checkboxActivity3!!.isChecked = false
                    }
                    if (checkboxActivity4 != null) {
                        checkboxActivity4!!.isChecked = false
                    }
                    activityLevel = 1.375
                    SharedPrefs.setDailyActivityCheck(context, 1)
                }
            }
        }
        if (checkboxActivity3 != null) {
            checkboxActivity3!!.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (compoundButton.isChecked) {
                    if (checkboxActivity2 != null) {
                        checkboxActivity2!!.isChecked = false
                    }
                    if (checkboxActivity1 != null) {
                        checkboxActivity1!!.isChecked = false
                    }
                    if (checkboxActivity4 != null) {
                        checkboxActivity4!!.isChecked = false
                    }
                    activityLevel = 1.55
                    SharedPrefs.setDailyActivityCheck(context, 2)
                }
            }
        }
        if (checkboxActivity4 != null) {
            checkboxActivity4!!.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (compoundButton.isChecked) {
                    if (checkboxActivity2 != null) {
                        checkboxActivity2!!.isChecked = false
                    }
                    if (checkboxActivity3 != null) {
                        checkboxActivity3!!.isChecked = false
                    }
                    if (checkboxActivity1 != null) {
                        checkboxActivity1!!.isChecked = false
                    }
                    activityLevel = 1.725
                    SharedPrefs.setDailyActivityCheck(context, 3)
                }
            }
        }

        if (checkboxGymYes != null) {
            // Checking "yes" swaps the gym question container for the level container; the "no"
            // listener below only unchecks "yes" and leaves visibility alone.
            checkboxGymYes!!.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (compoundButton.isChecked) {
                    if (checkboxGymNo != null) {
                        checkboxGymNo!!.isChecked = false
                    }
                    if (gymQuestionContainer != null) {
                        gymQuestionContainer!!.visibility = View.GONE
                    }
                    if (gymLevelContainer != null) {
                        gymLevelContainer!!.visibility = View.VISIBLE
                    }

                }
            }
        }
        if (checkboxGymNo != null) {
            checkboxGymNo!!.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (compoundButton.isChecked) {
                    if (checkboxGymYes != null) {
                        checkboxGymYes!!.isChecked = false
                    }
                }
            }
        }

        if (checkboxGymLevel1 != null) {
            checkboxGymLevel1!!.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (compoundButton.isChecked) {
                    // Gym level index to exerciseLevel: 0 gives 120, 1 gives 155 and 2 gives 190.
                    // The index is saved before the siblings are unchecked.
                    exerciseLevel = 120
                    SharedPrefs.setExerciseCheck(context, 0)
                    if (checkboxGymLevel2 != null) {
                        checkboxGymLevel2!!.isChecked = false
                    }
                    if (checkboxGymLevel3 != null) {
                        checkboxGymLevel3!!.isChecked = false
                    }
                }
            }
        }

        if (checkboxGymLevel2 != null) {
            checkboxGymLevel2!!.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (compoundButton.isChecked) {
                    exerciseLevel = 155
                    SharedPrefs.setExerciseCheck(context, 1)
                    if (checkboxGymLevel1 != null) {
                        checkboxGymLevel1!!.isChecked = false
                    }
                    if (checkboxGymLevel3 != null) {
                        checkboxGymLevel3!!.isChecked = false
                    }
                }
            }
        }

        if (checkboxGymLevel3 != null) {
            checkboxGymLevel3!!.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (compoundButton.isChecked) {
                    exerciseLevel = 190
                    SharedPrefs.setExerciseCheck(context, 2)
                    if (checkboxGymLevel1 != null) {
                        checkboxGymLevel1!!.isChecked = false
                    }
                    if (checkboxGymLevel2 != null) {
                        checkboxGymLevel2!!.isChecked = false
                    }
                }
            }
        }
    }

    /**Parses the exercise days and minutes, stores them and passes the activity level and exercise calories to the wizard*/
    private fun checkCalculations(): Boolean {
        // The parsability test runs on the untrimmed text, while toInt runs on trimmed text. Any
        // text that isNumberParsable accepts but toInt rejects lands in the catch and fails the
        // step.
        if (gymDaysEdit?.text.toString().isNumberParsable()) {
            try {
                gymDays = gymDaysEdit?.text.toString().trim().toInt()
            } catch (e: NumberFormatException) {
                return false
            }

        }

        // This follows the same rule as the days field. Text that fails isNumberParsable is
        // skipped, gymMinutes keeps its old value, and verification can still pass.
        if (gymMinutesEdit?.text.toString().isNumberParsable()) {
            try {
                gymMinutes = gymMinutesEdit?.text.toString().trim().toInt()

            } catch (e: NumberFormatException) {
                return false
            }

        }

        // The current values are saved even when neither field was parsed, in which case the
        // previous or zero values are stored.
        SharedPrefs.setExerciseDays(context, gymDays)
        SharedPrefs.setExerciseMinutes(context, gymMinutes)
        // This is the total weekly exercise time; for example, 3 days of 45 minutes give 135
        // minutes. A zero in either field gives 0.
        val timeInMinutes = gymDays * gymMinutes

        (ParseUser.getCurrentUser() as User).gender?.let { gender = it }
        // Gender and date of birth come from the current Parse user and weight from the wizard's
        // user goal. Each is assigned only when non-null, and age is the whole-year difference
        // between the date of birth and now.
        mInterface?.getUserGoal()?.currentWeight?.let { weight = it }
        (ParseUser.getCurrentUser() as User).DOB?.let { age = ParseUtils.getDiffYears(it, Date()) }

        // The host receives the activity multiplier first, then the calories together with the
        // minutes they were computed from.
        mInterface?.setActivity(activityLevel)
        // The weight is converted from pounds to kilograms before the calculation, so
        // currentWeight is treated as pounds here.
        mInterface?.setExerciseCalories(CalculationsBody.getCaloriesBurntInWeek(gender, exerciseLevel, MeasurementConversions.convertLBtoKG(weight), age, timeInMinutes),
                timeInMinutes)

        // This is reached whenever neither parse threw, including when both fields were empty, so
        // a blank form still passes verification.
        return true
    }
}
