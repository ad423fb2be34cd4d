/*
 * Collects a workout profile and turns it into a weekly calorie-burn figure for the hosting
 * wizard. The profile is an intensity chosen from three mutually exclusive checkboxes, days per
 * week and minutes per session. The host must implement WizardInterface: onCreate casts the
 * activity to it, and onCreateView sets the title and reads the goal weight from it. The intensity
 * choice is saved to SharedPrefs when a box is checked, and days and minutes are saved on each
 * Calculate press. Each press also reads gender and birth date from the current Parse user,
 * computes calories and returns them with total minutes through setExerciseCalories.
 */
package com.ellelin.bodycal.old_wizard

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.parse.ParseUser
import java.util.Date
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.isNumberParsable
import com.ellelin.bodycal.wizard.interfaces.WizardInterface

class FragmentWizardWorkoutActivity : Fragment() {

    private var mInterface: WizardInterface? = null

    // Exercise level factor of the selected checkbox
    private var mExerciseLevel = 120

    private var mAge: Int = 0
    private var mGender: Int = 0
    /**
     * Goal weight in pounds, converted to kilograms only when calculating. It stays 0.0 if the
     * host has no goal or no current weight.
     */
    private var mWeight: Double = 0.0
    /**
     * Days and minutes keep their last parsed value (initially 0) when a field fails
     * isNumberParsable.
     */
    private var mExerciseDays: Int = 0
    private var mExerciseMinutes : Int = 0

    private lateinit var mExerciseCheck1: AppCompatCheckBox
    private lateinit var mExerciseCheck2: AppCompatCheckBox
    private lateinit var mExerciseCheck3: AppCompatCheckBox
    private lateinit var mExerciseEditDays: EditText
    private lateinit var mExerciseEditMinutes: EditText
    private var mButtonCalculate: AppCompatButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Verify that the host activity implements the callback interface
        try {
            mInterface = activity as WizardInterface
        } catch (e: ClassCastException) {
            // The activity doesn't implement the interface, throw exception
            throw ClassCastException(activity.toString() + " must implement " + WizardInterface::class.java.simpleName)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_wizard_exercise, container, false)

        // Relies on onCreate having already set mInterface; the !! throws if it is null.
        mInterface!!.setTitle(getString(R.string.wizard_activity_title))

        val calculateButton = rootView.findViewById<View>(R.id.button_calculate) as AppCompatButton

        mExerciseCheck1 = rootView.findViewById<View>(R.id.macro_checkbox_exercise_1) as AppCompatCheckBox
        mExerciseCheck2 = rootView.findViewById<View>(R.id.macro_checkbox_exercise_2) as AppCompatCheckBox
        mExerciseCheck3 = rootView.findViewById<View>(R.id.macro_checkbox_exercise_3) as AppCompatCheckBox
        mExerciseEditDays = rootView.findViewById<View>(R.id.macro_edit_exercise_days) as EditText
        mExerciseEditMinutes = rootView.findViewById<View>(R.id.macro_edit_exercise_minutes) as EditText

        // Each listener fires on both check and uncheck but acts only on check, so unchecking the
        // other two boxes re-enters their listeners harmlessly. Unchecking the active box leaves
        // mExerciseLevel at its last value. The stored index is 0, 1 or 2.
        mExerciseCheck1.setOnCheckedChangeListener { _, _ ->
            if (mExerciseCheck1.isChecked) {
                mExerciseLevel = 120

                SharedPrefs.setExerciseCheck(context, 0)
                mExerciseCheck2.isChecked = false
                mExerciseCheck3.isChecked = false
            }
        }
        mExerciseCheck2.setOnCheckedChangeListener { _, _ ->
            if (mExerciseCheck2.isChecked) {
                mExerciseLevel = 155

                SharedPrefs.setExerciseCheck(context, 1)
                mExerciseCheck1.isChecked = false
                mExerciseCheck3.isChecked = false
            }
        }
        mExerciseCheck3.setOnCheckedChangeListener { _, _ ->
            if (mExerciseCheck3.isChecked) {
                mExerciseLevel = 190

                SharedPrefs.setExerciseCheck(context, 2)
                mExerciseCheck2.isChecked = false
                mExerciseCheck1.isChecked = false
            }
        }

        calculateButton.setOnClickListener { checkCalculations() }

        // Weight is read only once, when the view is created, so later goal changes are not seen
        // until the view is rebuilt.
        mInterface?.getUserGoal()?.currentWeight?.let { mWeight = it }


        return rootView
    }

    /**
     * Parses both fields, persists them, then computes and sends the result. Gender and age also
     * keep their previous values when the user has none.
     */
    private fun checkCalculations() {
        if (isNumberParsable(mExerciseEditDays.text.toString())) {
            mExerciseDays = Integer.parseInt(mExerciseEditDays.text.toString())
        }
        if (isNumberParsable(mExerciseEditMinutes.text.toString())) {
            mExerciseMinutes = Integer.parseInt(mExerciseEditMinutes.text.toString())
        }

        SharedPrefs.setExerciseDays(context, mExerciseDays)
        SharedPrefs.setExerciseMinutes(context, mExerciseMinutes)

        // Example: 3 days of 45 minutes gives 135 minutes per week. This total feeds the calorie
        // formula along with the level factor, gender, weight in kilograms and age in whole years
        // from the birth date to now.
        val totalExerciseMinutes = mExerciseDays * mExerciseMinutes

        (ParseUser.getCurrentUser() as User).gender?.let { mGender = it }
        (ParseUser.getCurrentUser() as User).DOB?.let { mAge = ParseUtils.getDiffYears(it, Date()) }

        //send the values to the host activity
        mInterface?.setExerciseCalories(CalculationsBody.getCaloriesBurntInWeek(mGender, mExerciseLevel, MeasurementConversions.convertLBtoKG(mWeight), mAge, totalExerciseMinutes), totalExerciseMinutes)
    }


    companion object {
        val LOG_TAG: String = FragmentWizardWorkoutActivity::class.java.simpleName

        /**
         * Takes no arguments; all inputs come from the host interface, the Parse user and the form
         * fields.
         */
        fun newInstance(): FragmentWizardWorkoutActivity {
            return FragmentWizardWorkoutActivity()
        }
    }

    /**
     * Adds nothing to the default; the host interface is obtained in onCreate instead.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)

    }

}
