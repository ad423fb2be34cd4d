/*
 * A step in a stepper wizard that collects the user's height, weight, age and gender, prefilled
 * from the current Parse user and the parent's goal. onCreate binds the parent fragment as the
 * stepper interface, and onCreateView shows the unit rows chosen in SharedPrefs, wires the
 * listeners and loads existing data. Tapping a height or weight field opens an input dialog seeded
 * with the current value. The dialog's setHeight or setWeight callback then updates the shared
 * fields heightInCm and weightCurrentInLb, rewrites every unit field and pushes the value to the
 * parent. verifyStep lets the wizard advance only once both stored values are nonzero.
 */
package com.ellelin.bodycal.strength

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatRadioButton
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.interfaces.DialogHeightInterface
import com.ellelin.bodycal.macro.interfaces.DialogWeightInterface
import com.ellelin.bodycal.macro.interfaces.MacroStepperInterface
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.main.utils.twoDecimalPlaces
import com.ellelin.bodycal.wizard.DialogHeightInput
import com.ellelin.bodycal.wizard.DialogWeightInput
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

import java.util.Date

/**
 * Acts as a wizard Step and as the target of the height and weight dialogs through their callback
 * interfaces.
 */
class FragmentStrengthStepperAboutYou: Fragment(), Step,
        DialogHeightInterface,
        DialogWeightInterface {

    /**
     * Rows for the two height unit systems; only one is shown at a time.
     */
    var linearCM: LinearLayout? = null
    var linearFT: LinearLayout? = null

    /**
     * Rows for the three weight unit systems; only one is shown at a time.
     */
    var linearCurrentLB: LinearLayout? = null
    var linearCurrentKG: LinearLayout? = null
    var linearCurrentST: LinearLayout? = null

    var editCM: AppCompatEditText? = null
    var editFT: AppCompatEditText? = null
    var editINCH: AppCompatEditText? = null
    var editCurrentLB: AppCompatEditText? = null
    var editCurrentKG: AppCompatEditText? = null
    var editCurrentST: AppCompatEditText? = null
    var editCurrentSTLB: AppCompatEditText? = null
    var editAge: AppCompatEditText? = null

    var checkboxFemale: AppCompatRadioButton? = null
    var checkboxMale: AppCompatRadioButton? = null

    var mInterface: MacroStepperInterface? = null
    var userGoal: GoalMain? = null

    /**
     * Height always stored in centimetres whatever unit is shown; 0.0 means nothing entered yet,
     * and verifyStep relies on that.
     */
    var heightInCm: Double = 0.0
    /**
     * Weight always stored in pounds; 0.0 means not entered, as with heightInCm.
     */
    var weightCurrentInLb: Double = 0.0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A parent that does not implement the interface fails here, so every later mInterface
            // call can assume the binding exists.
            mInterface = parentFragment as MacroStepperInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("ParentFragmentmust implement " + MacroStepperInterface::class.java.simpleName)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.stepper_strength_about_you, container, false)

        linearCM = view.findViewById(R.id.linear_height_cm)
        linearFT = view.findViewById(R.id.linear_height_ft)

        linearCurrentLB = view.findViewById(R.id.linear_weight_lbs)
        linearCurrentKG = view.findViewById(R.id.linear_weight_kg)
        linearCurrentST = view.findViewById(R.id.linear_weight_st)

        editCM = view.findViewById(R.id.edit_cm)
        editFT = view.findViewById(R.id.edit_height_ft)
        editINCH = view.findViewById(R.id.edit_height_inch)

        editCurrentLB = view.findViewById(R.id.edit_lb)
        editCurrentKG = view.findViewById(R.id.edit_kg)
        editCurrentST = view.findViewById(R.id.edit_st)
        editCurrentSTLB = view.findViewById(R.id.edit_st_lb)
        editAge = view.findViewById(R.id.edit_age)

        checkboxFemale = view.findViewById(R.id.checkbox_female)
        checkboxMale = view.findViewById(R.id.checkbox_male)

        // Runs only while attached to an activity. Listeners are installed before getData, so the
        // prefilled age text and the gender check fire those listeners and push age and gender to
        // the parent.
        activity?.let {
            showCorrectHeightSettings(it)
            showCorrectWeightSettings(it)
            setOnClickListeners()
            getData()
        }

        return view
    }


    /**
     * Preference 0 shows centimetres; any other value shows feet and inches. INVISIBLE keeps the
     * hidden row's layout space.
     */
    private fun showCorrectHeightSettings(context: Context?) {
        val prefs = SharedPrefs.getHeightPrefs(context)
        when (prefs) {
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
     * Preference 0 shows kilograms, 1 shows pounds, and any other value shows stone plus pounds.
     */
    private fun showCorrectWeightSettings(context: Context?) {
        val prefs = SharedPrefs.getWeightPrefs(context)
        when (prefs) {
            0 -> {
                linearCurrentKG?.visibility = View.VISIBLE
                linearCurrentLB?.visibility = View.INVISIBLE
                linearCurrentST?.visibility = View.INVISIBLE
            }
            1 -> {
                linearCurrentKG?.visibility = View.INVISIBLE
                linearCurrentLB?.visibility = View.VISIBLE
                linearCurrentST?.visibility = View.INVISIBLE
            }
            else -> {
                linearCurrentKG?.visibility = View.INVISIBLE
                linearCurrentLB?.visibility = View.INVISIBLE
                linearCurrentST?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each unit field opens the shared dialog for its measure instead of taking the value
     * directly.
     */
    private fun setOnClickListeners() {
        editFT?.setOnClickListener {
            launchHeightInputDialog()
        }
        editINCH?.setOnClickListener {
            launchHeightInputDialog()
        }
        editCM?.setOnClickListener {
            launchHeightInputDialog()
        }

        editCurrentKG?.setOnClickListener {
            launchWeightInputDialog()
        }
        editCurrentLB?.setOnClickListener {
            launchWeightInputDialog()
        }
        editCurrentST?.setOnClickListener {
            launchWeightInputDialog()
        }
        editCurrentSTLB?.setOnClickListener {
            launchWeightInputDialog()
        }

        // Checking one radio unchecks the other. The other's listener then fires but does nothing,
        // because it acts only when checked, so there is no loop. Female is sent as gender 0.
        checkboxFemale?.setOnCheckedChangeListener { _, _ ->
            if (checkboxFemale?.isChecked == true) {
                checkboxMale?.isChecked = false
                mInterface?.setGender(0)
            }
        }
        // Male is sent as gender 1.
        checkboxMale?.setOnCheckedChangeListener { _, _ ->
            if (checkboxMale?.isChecked == true) {
                checkboxFemale?.isChecked = false
                mInterface?.setGender(1)
            }
        }

        editAge?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Only parsable positive ages reach the parent; empty or invalid text leaves the last
            // sent age unchanged.
            override fun afterTextChanged(s: Editable) {
                //if its valid
                if (isNumberParsableAndAboveZero(s.toString())) {
                    mInterface?.setAge(s.toString().toInt())
                }

            }
        })
    }

    /**
     * Passing re-sends the weight to the parent; a null result lets the stepper advance, while an
     * error goes to onError.
     */
    override fun verifyStep(): VerificationError? {
        return if (heightInCm != 0.0 && weightCurrentInLb != 0.0) {
            mInterface?.setUserWeight(weightCurrentInLb)
            null
        } else {
            VerificationError(getString(R.string.please_enter_all_data))
        }
    }

    override fun onSelected() {
    }

    /**
     * The message is shown to the user in a snackbar.
     */
    override fun onError(error: VerificationError) {
        val errorMessage = error.errorMessage

        //tell user all data has not been entered
        showSnackBar(this, errorMessage)
    }

    /**
     * The profile holds height in centimetres and the goal holds current weight in pounds. The
     * ft/in and stone/lb conversions return two-element arrays of whole unit and remainder. The
     * stone parts are truncated with toInt, so 150 lb would show as 10 st 10 lb.
     */
    private fun getData() {
        mInterface?.let {
            userGoal = it.getUserGoal()
            val currentUser = ParseUser.getCurrentUser() as User
            editCM?.setText(currentUser.height?.toString() ?: "")

            currentUser.height?.let {
                heightInCm = it
            }

            currentUser.height?.let { editFT?.setText(MeasurementConversions.convertCMToFTIN(it)[0].toString()) }
            currentUser.height?.let { editINCH?.setText(MeasurementConversions.convertCMToFTIN(it)[1].toString()) }

            userGoal?.let { weightCurrentInLb = it.currentWeight }

            userGoal?.let { editCurrentKG?.setText(MeasurementConversions.convertLBtoKG(it.currentWeight).toString()) }
            userGoal?.let { editCurrentLB?.setText(it.currentWeight.toString()) }
            userGoal?.let { editCurrentST?.setText(MeasurementConversions.convertLBtoST(it.currentWeight)[0].toInt().toString()) }
            userGoal?.let { editCurrentSTLB?.setText(MeasurementConversions.convertLBtoST(it.currentWeight)[1].toInt().toString()) }

            // Age is the number of whole years between the stored birth date and now.
            currentUser.dob?.let { dob -> editAge?.setText(ParseUtils.getDiffYears(dob, Date()).toString()) }

            // A gender value other than 0 or 1 leaves both radios unchecked.
            when (currentUser.gender) {
                0 -> checkboxFemale?.isChecked = true
                1 -> checkboxMale?.isChecked = true
            }
        }
    }


    /**
     * Seeds the dialog with the current height in centimetres, or null when the visible fields are
     * empty or unparsable. A parse failure is logged and not shown to the user.
     */
    private fun launchHeightInputDialog() {
        var cm: Double? = null

        when (SharedPrefs.getHeightPrefs(context)) {
            0 -> {
                editCM?.editableText?.let { cum ->
                    if (cum.isNotEmpty()) {
                        try {
                            cm = twoDecimalPlaces(cum.toString().toDouble())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
            1 -> {
                // The ft/in pair is converted only when both fields have text, so a single filled
                // field seeds nothing.
                ifNotNullDouble(
                        editFT?.editableText, editINCH?.editableText
                ) {ft, inch ->
                    if (ft.isNotEmpty() && inch.isNotEmpty()) {
                        try {
                            cm = MeasurementConversions.convertFTINtoCM(ft.toString(), inch.toString())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            else -> {
            }
        }

        // Setting this fragment as the target lets the dialog return its result through setHeight;
        // request code 1 is shared with the weight dialog.
        val dialog = DialogHeightInput.newInstance(cm)
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager, DialogHeightInput.LOG_TAG)
    }

    /**
     * Seeds the weight dialog in pounds whatever the unit shown. For example, 10 st and 4 lb gives
     * 10 * 14 + 4 = 144 lb.
     */
    private fun launchWeightInputDialog() {
        var weight : Double? = null

        // Unlike showCorrectWeightSettings, only value 2 means stone here; any other preference
        // value seeds null.
        when (SharedPrefs.getWeightPrefs(context)) {
            0 -> {
                editCurrentKG?.editableText?.let { kg ->
                    if (kg.isNotEmpty()) {
                        try {
                            weight = MeasurementConversions.convertKGtoLB(kg.toString())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            1 -> {
                editCurrentLB?.editableText?.let { lbs ->
                    if (lbs.isNotEmpty()) {
                        try {
                            weight = twoDecimalPlaces(lbs.toString().toDouble())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            2 -> {
                ifNotNullDouble(
                        editCurrentST?.editableText, editCurrentSTLB?.editableText
                ) {st, lb ->
                    if (st.isNotEmpty() && lb.isNotEmpty()) {
                        try {
                            // one stone is 14 pounds
                            weight = st.toString().toDouble() * 14 + lb.toString().toDouble()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            else -> {
            }
        }

        val dialog = DialogWeightInput.newInstance(weight)
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager, DialogWeightInput.LOG_TAG)
    }

    /**
     * Callback with the chosen height. It stores the centimetres and refreshes which row is
     * visible. It then rewrites the cm, ft and inch fields so every unit system agrees before
     * telling the parent.
     */
    override fun setHeight(cm: Double) {
        heightInCm = cm

        activity?.let { showCorrectHeightSettings(it) }

        editCM?.setText(twoDecimalPlaces(cm).toString().checkIfInt())
        editFT?.setText(MeasurementConversions.convertCMToFTIN(cm)[0].toString().checkIfInt())
        editINCH?.setText(MeasurementConversions.convertCMToFTIN(cm)[1].toString().checkIfInt())

        mInterface?.setUserHeight(cm)
    }

    /**
     * Callback with the chosen weight in pounds. It stores the value and refreshes the visible
     * row, then fills all unit fields. The kilograms and pounds are rounded to two decimals, and
     * the stone and remaining pounds are truncated to whole numbers.
     */
    override fun setWeight(lbs: Double) {
        weightCurrentInLb = lbs

        activity?.let { showCorrectWeightSettings(it) }

        editCurrentLB?.setText(twoDecimalPlaces(lbs).toString().checkIfInt())
        editCurrentKG?.setText(twoDecimalPlaces(MeasurementConversions.convertLBtoKG(lbs)).toString().checkIfInt())

        editCurrentST?.setText(MeasurementConversions.convertLBtoST(lbs)[0].toInt().toString().checkIfInt())
        editCurrentSTLB?.setText(MeasurementConversions.convertLBtoST(lbs)[1].toInt().toString().checkIfInt())

        mInterface?.setUserWeight(lbs)
    }
}
