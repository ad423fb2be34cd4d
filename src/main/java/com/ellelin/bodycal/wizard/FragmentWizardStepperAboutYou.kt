/*
 * Collects a user's height, current weight, goal weight and optional body fat as one step of a
 * stepper wizard. The edit fields open input dialogs when tapped. Each dialog is pre-filled with
 * the value already shown, converted to centimetres or pounds. When a dialog reports back through
 * setHeight, setWeight or setGoalWeight, the fragment stores the value in cm or lb and rewrites
 * every unit field. The height and weight unit settings in SharedPrefs decide which rows are
 * visible. When the wizard advances, verifyStep passes the body-fat choice and the three stored
 * values to the host activity through WizardInterface, which onCreate must bind before any
 * verification happens.
 */
package com.ellelin.bodycal.wizard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.interfaces.DialogGoalWeightInterface
import com.ellelin.bodycal.macro.interfaces.DialogHeightInterface
import com.ellelin.bodycal.macro.interfaces.DialogWeightInterface
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.main.utils.twoDecimalPlaces
import com.ellelin.bodycal.wizard.interfaces.WizardInterface
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

class FragmentWizardStepperAboutYou : android.support.v4.app.Fragment(), Step, DialogHeightInterface, DialogWeightInterface, DialogGoalWeightInterface {

    /**
     * View references stay null until onCreateView binds them, so every use goes through a safe
     * call and does nothing before then.
     */
    var editCM: android.support.v7.widget.AppCompatEditText? = null
    var editFT: android.support.v7.widget.AppCompatEditText? = null
    var editINCH: android.support.v7.widget.AppCompatEditText? = null
    var editCurrentLB: android.support.v7.widget.AppCompatEditText? = null
    var editCurrentKG: android.support.v7.widget.AppCompatEditText? = null
    var editCurrentST: android.support.v7.widget.AppCompatEditText? = null
    var editCurrentSTLB: android.support.v7.widget.AppCompatEditText? = null
    var editGoalLB: android.support.v7.widget.AppCompatEditText? = null
    var editGoalKG: android.support.v7.widget.AppCompatEditText? = null
    var editGoalST: android.support.v7.widget.AppCompatEditText? = null
    var editGoalSTLB: android.support.v7.widget.AppCompatEditText? = null
    var editBodyFat: android.support.v7.widget.AppCompatEditText? = null
    /**
     * Each unit has its own row; only the rows for the units chosen in SharedPrefs are made
     * visible.
     */
    var linearCM: LinearLayout? = null
    var linearFT: LinearLayout? = null
    var linearCurrentLB: LinearLayout? = null
    var linearCurrentKG: LinearLayout? = null
    var linearCurrentST: LinearLayout? = null
    var linearGoalLB: LinearLayout? = null
    var linearGoalKG: LinearLayout? = null
    var linearGoalST: LinearLayout? = null

    /**
     * Measurements are held in cm and lb no matter which units are displayed; 0.0 means not yet
     * entered, and verifyStep rejects the step while any of these three is still 0.0.
     */
    var heightInCm: Double = 0.0
    var weightCurrentInLb: Double = 0.0
    var weightGoalInLb: Double = 0.0

    /**
     * Host activity callback, set in onCreate; verifyStep and checkIfUserKnowsBodyFat report the
     * entered data through it.
     */
    var mInterface: WizardInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // The host activity must implement WizardInterface; otherwise a ClassCastException is
            // thrown that names the activity, so the fault shows up when the fragment is created
            // rather than later at verification.
            mInterface = activity as WizardInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + WizardInterface::class.java.simpleName)
        }

    }

    /**
     * Binds every row and field first, because the visibility setup and click listeners below use
     * these references and would otherwise skip them through the null-safe calls.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.wizard_stepper_2_about_you, container, false)

        linearCM = view.findViewById(R.id.linear_height_cm)
        linearFT = view.findViewById(R.id.linear_height_ft)

        linearCurrentLB = view.findViewById(R.id.wizard_current_weight_lbs)
        linearCurrentKG = view.findViewById(R.id.linear_weight_kg)
        linearCurrentST = view.findViewById(R.id.wizard_current_weight_st)

        linearGoalLB = view.findViewById(R.id.wizard_goal_weight_lbs)
        linearGoalKG = view.findViewById(R.id.wizard_goal_weight_kg)
        linearGoalST = view.findViewById(R.id.linear_age)


        editCM = view.findViewById(R.id.wizard_edit_height_cm)
        editFT = view.findViewById(R.id.wizard_edit_height_ft)
        editINCH = view.findViewById(R.id.wizard_edit_height_inch)
        editCurrentLB = view.findViewById(R.id.wizard_edit_current_lb)
        editCurrentKG = view.findViewById(R.id.wizard_edit_current_kg)
        editCurrentST = view.findViewById(R.id.wizard_edit_current_st)
        editCurrentSTLB = view.findViewById(R.id.wizard_edit_current_st_lb)
        editGoalLB = view.findViewById(R.id.wizard_edit_goal_lb)
        editGoalKG = view.findViewById(R.id.wizard_edit_goal_kg)
        editGoalST = view.findViewById(R.id.wizard_edit_goal_st)
        editGoalSTLB = view.findViewById(R.id.wizard_edit_goal_st_lb)
        editBodyFat = view.findViewById(R.id.wizard_edit_body_fat)

        // Runs only while the fragment is attached to an activity, because the unit settings are
        // read using that activity as the Context.
        activity?.run {
            showCorrectHeightSettings(this)
            showCorrectWeightSettings(this)
            setOnClickListeners()
        }

        return view
    }

    override fun onSelected() {

    }

    override fun verifyStep(): VerificationError? {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise

        checkIfUserKnowsBodyFat()

        // Only the dialog callbacks set these three values; typing into a field does not change
        // them. The body-fat method above is reported even when this check then fails.
        return if (heightInCm != 0.0 && weightCurrentInLb != 0.0 && weightGoalInLb != 0.0) {

            mInterface?.setCurrent(weightCurrentInLb, weightGoalInLb, heightInCm)

            null
        } else {
            VerificationError(getString(R.string.please_enter_all_data))
        }

    }


    /**
     * The stepper calls this with the error returned by verifyStep, and a snackbar shows its
     * message.
     */
    override fun onError(error: VerificationError) {
        showSnackBar(this, error.errorMessage)
    }

    /**
     * A height setting of 0 shows the cm row, and any other value shows the feet/inch row.
     * INVISIBLE keeps the hidden row's layout space, so the visible row does not shift position.
     */
    private fun showCorrectHeightSettings(context: Context) {
        when (SharedPrefs.getHeightPrefs(context)) {
            0 -> {
                linearCM?.visibility = View.VISIBLE
                linearFT?.visibility = View.INVISIBLE
            }
            else -> {
                linearFT?.visibility = View.VISIBLE
                linearCM?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * A weight setting of 0 shows the kg rows, 1 shows the lb rows, and any other value shows the
     * stone rows, with current and goal switched together.
     */
    private fun showCorrectWeightSettings(context: Context) {
        when (SharedPrefs.getWeightPrefs(context)) {
            0 -> {
                linearCurrentKG?.visibility = View.VISIBLE
                linearGoalKG?.visibility = View.VISIBLE
                linearCurrentLB?.visibility = View.INVISIBLE
                linearCurrentST?.visibility = View.INVISIBLE
                linearGoalLB?.visibility = View.INVISIBLE
                linearGoalST?.visibility = View.INVISIBLE
            }
            1 -> {
                linearCurrentKG?.visibility = View.INVISIBLE
                linearGoalKG?.visibility = View.INVISIBLE
                linearCurrentLB?.visibility = View.VISIBLE
                linearCurrentST?.visibility = View.INVISIBLE
                linearGoalLB?.visibility = View.VISIBLE
                linearGoalST?.visibility = View.INVISIBLE
            }
            else -> {
                linearCurrentKG?.visibility = View.INVISIBLE
                linearGoalKG?.visibility = View.INVISIBLE
                linearCurrentLB?.visibility = View.INVISIBLE
                linearCurrentST?.visibility = View.VISIBLE
                linearGoalLB?.visibility = View.INVISIBLE
                linearGoalST?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Both fields of a paired unit open the same dialog, so tapping feet or inches, or stone or
     * pounds, gives the same result.
     */
    private fun setOnClickListeners() {

        editFT?.setOnClickListener { launchHeightInputDialog() }
        editINCH?.setOnClickListener { launchHeightInputDialog() }
        editCM?.setOnClickListener { launchHeightInputDialog() }

        editCurrentKG?.setOnClickListener { launchWeightInputDialog() }
        editCurrentLB?.setOnClickListener { launchWeightInputDialog() }
        editCurrentST?.setOnClickListener { launchWeightInputDialog() }
        editCurrentSTLB?.setOnClickListener { launchWeightInputDialog() }

        editGoalKG?.setOnClickListener { launchGoalWeightInputDialog() }
        editGoalLB?.setOnClickListener { launchGoalWeightInputDialog() }
        editGoalST?.setOnClickListener { launchGoalWeightInputDialog() }
        editGoalSTLB?.setOnClickListener { launchGoalWeightInputDialog() }
    }

    /**
     * The dialog gets null as its starting value if the field is empty or holds text that is not a
     * number; the NumberFormatException is only printed.
     */
    private fun launchHeightInputDialog() {
        /*
        Launch a height input dialog, pre-filled with the current height in cm, read from the cm
        field or converted from the ft and inch fields depending on the shared prefs for height units.
         */

        var currentHeight: Double? = null
        // Unlike showCorrectHeightSettings, only setting 1 reads the feet/inch fields here, so any
        // setting other than 0 or 1 shows the ft row but leaves the prefill null.
        when (SharedPrefs.getHeightPrefs(context)) {
            0 -> {
                if (editCM?.editableText != null) {
                    if (editCM?.editableText!!.length > 0) {
                        try {
                            currentHeight = twoDecimalPlaces(editCM?.editableText!!.toString().toDouble())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
            1 -> {
                // Both the feet and inch texts must be non-empty before they are converted to
                // centimetres; if either is blank, the prefill stays null.
                ifNotNullDouble(editFT?.editableText, editINCH?.editableText) { feet, inches ->

                    if (feet.isNotEmpty() && inches.isNotEmpty()){
                        try {
                            currentHeight = MeasurementConversions.convertFTINtoCM(feet.toString(), inches.toString())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }

            }
            else -> {
            }
        }

        // The Android target fragment is set to this fragment with request code 1, so the dialog
        // can call back into it. setHeight is the DialogHeightInterface method implemented here.
        val dialog = DialogHeightInput.newInstance(currentHeight)
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager, DialogHeightInput.LOG_TAG)
    }

    /**
     * Follows the same pattern as the height dialog, but the prefill is always expressed in
     * pounds, whichever weight unit is shown.
     */
    private fun launchWeightInputDialog() {
        /*
         Launch a weight input dialog, pre-filled with the current weight in lbs, read from the lb
         field or converted from the kg or stone and pound fields depending on the shared prefs for
         weight units.
          */

        var currentWeightInLbs: Double? = null

        // Setting 0 converts the kg text to pounds, 1 reads pounds directly, and 2 combines stone
        // and pounds; any other value leaves the prefill null even though
        // showCorrectWeightSettings displays stone rows for it.
        when (SharedPrefs.getWeightPrefs(context)) {
            0 -> {
                if (editCurrentKG?.editableText != null) {
                    if (editCurrentKG?.editableText!!.length > 0) {
                        try {
                            currentWeightInLbs = MeasurementConversions.convertKGtoLB(editCurrentKG?.editableText!!.toString())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
            1 -> {
                if (editCurrentLB?.editableText != null) {
                    if (editCurrentLB?.editableText!!.length > 0) {
                        try {
                            currentWeightInLbs = twoDecimalPlaces(editCurrentLB?.editableText!!.toString().toDouble())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
            2 -> {

                // Both parts must be non-empty. For example, 10 stone and 4 pounds give 10 * 14 +
                // 4 = 144 lb.
                ifNotNullDouble(editCurrentST?.editableText, editCurrentSTLB?.editableText) { stone, pounds ->

                    if (stone.isNotEmpty() && pounds.isNotEmpty()){
                        try {
                            // 1 stone = 14 lb
                            currentWeightInLbs = stone.toString().toDouble() * 14 + pounds.toString().toDouble()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            else -> {
            }
        }

        // setWeight is the DialogWeightInterface method implemented here and receives the result.
        val dialog = DialogWeightInput.newInstance(currentWeightInLbs)
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager, DialogWeightInput.LOG_TAG)
    }

    /**
     * Mirrors launchWeightInputDialog but reads the goal fields; setGoalWeight receives the
     * result.
     */
    private fun launchGoalWeightInputDialog() {
        /*
         Launch a goal weight input dialog, pre-filled with the goal weight in lbs, read from the lb
         field or converted from the kg or stone and pound fields depending on the shared prefs for
         weight units.
          */

        var currentGoalWeightInLbs: Double? = null

        when (SharedPrefs.getWeightPrefs(context)) {
            0 -> {
                if (editGoalKG?.editableText != null) {
                    if (editGoalKG?.editableText!!.length > 0) {
                        try {
                            currentGoalWeightInLbs = MeasurementConversions.convertKGtoLB(editGoalKG?.editableText!!.toString())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            1 -> {
                if (editGoalLB?.editableText != null) {
                    if (editGoalLB?.editableText!!.length > 0) {
                        try {
                            currentGoalWeightInLbs = twoDecimalPlaces(editGoalLB?.editableText!!.toString().toDouble())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            2 -> {
                ifNotNullDouble(editGoalST?.editableText, editGoalSTLB?.editableText) { stone, pounds ->

                    if (stone.isNotEmpty() && pounds.isNotEmpty()){
                        try {
                            // 1 stone = 14 lb
                            currentGoalWeightInLbs = stone.toString().toDouble() * 14 + pounds.toString().toDouble()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            else -> {
            }
        }

        val dialog = DialogGoalWeightInput.newInstance(currentGoalWeightInLbs)
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager, DialogGoalWeightInput.LOG_TAG)
    }

    /**
     * Stores the height in cm and rewrites the fields for both unit systems, so switching the
     * height setting later still shows a consistent value.
     */
    override fun setHeight(cm: Double) {
        heightInCm = cm

        // Update linear layouts
        activity?.run {
            showCorrectHeightSettings(this)
        }

        // Update height fields with correct data
        editCM?.setText(checkIfInt(twoDecimalPlaces(cm).toString()))
        // Element 0 of the conversion result fills the feet field and element 1 fills the inch
        // field; the conversion is called once for each.
        editFT?.setText(checkIfInt(MeasurementConversions.convertCMToFTIN(cm)[0].toDouble().toString()))
        editINCH?.setText(checkIfInt(MeasurementConversions.convertCMToFTIN(cm)[1].toDouble().toString()))

    }

    /**
     * Rewrites the lb, kg and stone fields from the same pound value, so whichever row is visible
     * matches weightCurrentInLb.
     */
    override fun setWeight(lbs: Double) {
        weightCurrentInLb = lbs

        // Update linear layouts
        activity?.run {
            showCorrectWeightSettings(this)
        }

        //Update weight fields with correct data
        editCurrentLB?.setText(checkIfInt(twoDecimalPlaces(lbs).toString()))
        editCurrentKG?.setText(checkIfInt(twoDecimalPlaces(MeasurementConversions.convertLBtoKG(lbs)).toString()))
        // Element 0 is written as stone and element 1 as leftover pounds. toInt truncates both, so
        // a fraction of a pound is not shown here even though the lb field keeps two decimals.
        editCurrentST?.setText(checkIfInt(MeasurementConversions.convertLBtoST(lbs)[0].toInt().toString()))
        editCurrentSTLB?.setText(checkIfInt(MeasurementConversions.convertLBtoST(lbs)[1].toInt().toString()))

    }

    /**
     * Does the same as setWeight for the goal value and goal fields, storing the value in
     * weightGoalInLb.
     */
    override fun setGoalWeight(lbs: Double) {
        weightGoalInLb = lbs

        // Update linear layouts
        activity?.run {
            showCorrectWeightSettings(this)
        }

        //Update weight fields with correct data
        editGoalLB?.setText(checkIfInt(twoDecimalPlaces(lbs).toString()))
        editGoalKG?.setText(checkIfInt(twoDecimalPlaces(MeasurementConversions.convertLBtoKG(lbs)).toString()))
        editGoalST?.setText(checkIfInt(MeasurementConversions.convertLBtoST(lbs)[0].toInt().toString()))
        editGoalSTLB?.setText(checkIfInt(MeasurementConversions.convertLBtoST(lbs)[1].toInt().toString()))
    }

    /**
     * Runs at the start of every verifyStep. If the lambda runs, exactly one setMethod call is
     * made for each verification.
     */
    private fun checkIfUserKnowsBodyFat() {
        /*
            Check to see if the user decided to input a correct bodyfat measurement.
            If it is numeric and greater than zero then set method to measurement and send information
            Else, set method to average.
         */
        ifNotNull(editBodyFat?.editableText) { bodyFatEdit ->

            if (bodyFatEdit.isNotEmpty()) {

                try {
                    // See if its numeric
                    val bodyfat = bodyFatEdit.toString().toDouble()

                    // Only a parsed value above zero is passed on with method 3. Zero or a
                    // negative number falls back to method 1 with 0.0, the same as an empty field.
                    if (bodyfat > 0) {
                        mInterface?.setMethod(3, bodyfat)
                    } else {
                        mInterface?.setMethod(1, 0.0)
                    }
                } catch (e: NumberFormatException) {
                    // Text that is not a number is logged and treated like an empty field rather
                    // than blocking the step.
                    e.printStackTrace()
                    // Not numeric, set to zero and use average bodyfat calculation
                    mInterface?.setMethod(1, 0.0)
                }

            } else {

                // Emtpy field, set to zero and use average bodyfat calculation
                mInterface?.setMethod(1, 0.0)
            }
        }
    }


}
