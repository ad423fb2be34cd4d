/*
 * Collects height, current weight, age and gender as one step of a stepper hosted by a parent
 * fragment that must implement MacroStepperInterface. onCreateView shows only the unit rows chosen
 * in SharedPrefs, wires the listeners and pre-fills the fields from the current Parse user and the
 * host's goal. Tapping a height or weight field opens an input dialog seeded with the current
 * value converted to centimetres or pounds. The dialog reports back through setHeight or
 * setWeight, which store the value in its canonical unit, rewrite every unit field and pass it to
 * the host. verifyStep lets the stepper advance only once both canonical values are non-zero.
 */
package com.ellelin.bodycal.bodyfat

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
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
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

class FragmentStepperBodyFatAboutYou : Fragment(), Step, DialogHeightInterface, DialogWeightInterface {

    var linearCM: LinearLayout? = null
    var linearFT: LinearLayout? = null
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

    var checkboxMale: AppCompatRadioButton? = null
    var checkboxFemale: AppCompatRadioButton? = null

    var userGoal: GoalMain? = null
    var mInterface: MacroStepperInterface? = null
    /**
     * Canonical height in centimetres; 0 doubles as "not entered", which verifyStep relies on.
     */
    var heightInCm = 0.toDouble()
    /**
     * Canonical current weight in pounds, whatever unit is displayed; 0 means "not entered" for
     * verifyStep.
     */
    var weightCurrentInLb = 0.toDouble()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The host is reached through parentFragment, so this step must be nested inside a
            // fragment implementing the interface; a host of any other type fails with a
            // ClassCastException naming the required interface.
            val mCallback = parentFragment as MacroStepperInterface
            this.mInterface = mCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("ParentFragmentmust implement ${MacroStepperInterface::class.java.simpleName}")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.stepper_strength_about_you, container, false)

        linearCM = view.findViewById<LinearLayout>(R.id.linear_height_cm)
        linearFT = view.findViewById<LinearLayout>(R.id.linear_height_ft)
        linearCurrentLB = view.findViewById<LinearLayout>(R.id.linear_weight_lbs)
        linearCurrentKG = view.findViewById<LinearLayout>(R.id.linear_weight_kg)
        linearCurrentST = view.findViewById<LinearLayout>(R.id.linear_weight_st)

        editCM = view.findViewById<AppCompatEditText>(R.id.edit_cm)
        editFT = view.findViewById<AppCompatEditText>(R.id.edit_ft)
        editINCH = view.findViewById<AppCompatEditText>(R.id.edit_ft_in)
        editCurrentLB = view.findViewById<AppCompatEditText>(R.id.edit_lb)
        editCurrentKG = view.findViewById<AppCompatEditText>(R.id.edit_kg)
        editCurrentST = view.findViewById<AppCompatEditText>(R.id.edit_st)
        editCurrentSTLB = view.findViewById<AppCompatEditText>(R.id.edit_st_lb)
        editAge = view.findViewById<AppCompatEditText>(R.id.edit_age)

        checkboxFemale = view.findViewById<AppCompatRadioButton>(R.id.checkbox_female)
        checkboxMale = view.findViewById<AppCompatRadioButton>(R.id.checkbox_male)

        // Unit rows, listeners and pre-filled values are set up only while attached to an
        // activity; otherwise the inflated view is returned blank and without listeners.
        activity?.let {
            showCorrectHeightSettings(it)
            showCorrectWeightSettings(it)
            setOnClickListeners()
            getData()
        }

        return view
    }

    private fun showCorrectHeightSettings(context: Context) {
        // Height preference 0 shows the centimetre row and any other value shows feet/inches;
        // INVISIBLE keeps the hidden row's space in the layout.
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

    private fun showCorrectWeightSettings(context: Context) {
        // Weight preference 0 shows kilograms, 1 shows pounds and any other value shows stone plus
        // pounds.
        when (SharedPrefs.getWeightPrefs(context)) {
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

    private fun setOnClickListeners() {
        // Every height and weight field opens a dialog when tapped, and values enter only through
        // the setHeight and setWeight callbacks.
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

        // The listener fires on both check and uncheck, but only checking acts: it clears the
        // other button and reports 0 for female, 1 for male.
        checkboxFemale?.setOnCheckedChangeListener { _, _ ->
            checkboxFemale?.let {
                if (it.isChecked) {
                    checkboxMale?.isChecked = false
                    mInterface?.setGender(0)
                }
            }
        }
        checkboxMale?.setOnCheckedChangeListener { _, _ ->
            checkboxMale?.let {
                if (it.isChecked) {
                    checkboxFemale?.isChecked = false
                    mInterface?.setGender(1)
                }
            }
        }

        editAge?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Only parsable values above zero are forwarded, so clearing the field or typing 0
                // leaves the host with the last valid age.
                if (isNumberParsableAndAboveZero(s.toString())) mInterface?.setAge(s.toString().toInt())
            }
        })
    }

    override fun verifyStep(): VerificationError? {
        // return null if the user can go to the next step, create a new VerificationError instance otherwise
        return if (heightInCm == 0.toDouble() || weightCurrentInLb == 0.toDouble())
            VerificationError(getString(R.string.please_enter_all_data))
        else {
            // On success the weight goes into the shared goal object while the height goes to the
            // host, even though setHeight has already sent it.
            userGoal?.setCurrentWeight(weightCurrentInLb)
            mInterface?.setUserHeight(heightInCm)
            null
        }
    }

    override fun onSelected() {

    }

    override fun onError(error: VerificationError) {
        showSnackBar(this, error.errorMessage)
    }

    private fun getData() {
        mInterface?.let {
            userGoal = it.getUserGoal()

            // The cast assumes the logged-in Parse user is registered as the User subclass.
            val user = ParseUser.getCurrentUser() as User
            editCM?.setText("" + user.height)

            user.height?.let { heightInCm = it }
            // The feet/inches pair comes from convertCMToFTIN: index 0 is feet and index 1 is
            // inches, both truncated by toInt.
            user.height?.let { editFT?.setText("" + MeasurementConversions.convertCMToFTIN(it)[0].toInt()) }
            user.height?.let { editINCH?.setText("" + MeasurementConversions.convertCMToFTIN(it)[1].toInt()) }


            // The goal's currentWeight is treated as pounds; the kg and stone fields are derived
            // from it and the pounds field shows it unchanged.
            userGoal?.let { weightCurrentInLb = it.currentWeight }
            userGoal?.let { editCurrentKG?.setText("" + MeasurementConversions.convertLBtoKG(it.currentWeight)) }
            userGoal?.let { editCurrentLB?.setText("" + it.currentWeight) }
            userGoal?.let { editCurrentST?.setText("" + MeasurementConversions.convertLBtoST(it.currentWeight)[0].toInt()) }
            userGoal?.let { editCurrentSTLB?.setText("" + MeasurementConversions.convertLBtoST(it.currentWeight)[1].toInt()) }

            // Age is the whole-year difference between the stored date of birth and now.
            user.dob?.let { editAge?.setText("" + ParseUtils.getDiffYears(it, Date())) }

            user.gender?.let {
                // Checking a button here triggers its listener, which reports the stored gender
                // back to the host; values other than 0 and 1 leave both unchecked.
                when (it) {
                    0 -> checkboxFemale?.isChecked = true
                    1 -> checkboxMale?.isChecked = true
                }
            }

        }
    }

    private fun launchHeightInputDialog() {

        // The seed stays null when the visible fields are empty or unparsable, and for any height
        // preference other than 0 or 1, so the dialog opens without a starting value.
        var currentHeightInCm: Double? = null
        when (SharedPrefs.getHeightPrefs(context)) {
            0 -> editCM?.editableText?.let {
                if (it.isNotEmpty()) {
                    try {
                        // The centimetre text is parsed and passed through twoDecimalPlaces before
                        // being used as the seed.
                        currentHeightInCm = it.toString().toDouble().twoDecimalPlaces()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            // Feet/inches are converted only when both fields are non-empty, so a blank inches
            // field means no seed.
            1 -> ifNotNullDouble(editFT?.editableText, editINCH?.editableText) { editFT, editINCH ->
                if (editFT.isNotEmpty() && editINCH.isNotEmpty()) {
                    try {
                        currentHeightInCm = MeasurementConversions.convertFTINtoCM(editFT.toString(), editINCH.toString())
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        val dialog = DialogHeightInput.newInstance(currentHeightInCm)
        // The dialog is linked to this fragment as its target, and this fragment implements
        // DialogHeightInterface.
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager, DialogHeightInput.LOG_TAG)
    }

    private fun launchWeightInputDialog() {
        var currentWeightInLb: Double? = null
        // Unlike the height seed, every branch here converts to pounds; a preference other than 0,
        // 1 or 2 gives no seed.
        when (SharedPrefs.getWeightPrefs(context)) {
            0 -> editCurrentKG?.editableText?.let {
                if (it.isNotEmpty()) {
                    try {
                        currentWeightInLb = MeasurementConversions.convertKGtoLB(it.toString())
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            1 -> editCurrentLB?.editableText?.let {
                if (it.isNotEmpty()) {
                    try {
                        currentWeightInLb = it.toString().toDouble().twoDecimalPlaces()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            2 -> ifNotNullDouble(editCurrentST?.editableText, editCurrentSTLB?.editableText) { editST, editLB ->
                if (editST.isNotEmpty() && editLB.isNotEmpty()) {
                    try {
                        // Stone converts at 14 pounds per stone plus the remainder field, e.g. 10
                        // st and 5 lb gives 10 * 14 + 5 = 145 lb.
                        currentWeightInLb = editST.toString().toDouble() * 14 + editLB.toString().toDouble()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        val dialog = DialogWeightInput.newInstance(currentWeightInLb)
        // Uses the same request code 1 as the height dialog; this fragment implements
        // DialogWeightInterface.
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager, DialogWeightInput.LOG_TAG)
    }

    override fun setHeight(cm: Double) {
        // The canonical value is stored first so that verifyStep sees it even if the view fields
        // are gone.
        heightInCm = cm

        // Visibility is re-applied and all three fields are rewritten, so a later switch of height
        // unit still shows the same height.
        activity?.let { showCorrectHeightSettings(it) }
        editCM?.setText(cm.twoDecimalPlaces().toString().checkIfInt())
        editFT?.setText(MeasurementConversions.convertCMToFTIN(cm)[0].toDouble().toString().checkIfInt())
        editINCH?.setText(MeasurementConversions.convertCMToFTIN(cm)[1].toDouble().toString().checkIfInt())

        // The host is updated at once, not only when the step is verified.
        mInterface?.setUserHeight(cm)

    }

    override fun setWeight(lbs: Double) {
        weightCurrentInLb = lbs

        activity?.let { showCorrectWeightSettings(it) }
        // Pounds and kilograms pass through twoDecimalPlaces, while the stone and remainder-pound
        // fields are truncated to whole numbers by toInt.
        editCurrentLB?.setText(lbs.twoDecimalPlaces().toString().checkIfInt())
        editCurrentKG?.setText(MeasurementConversions.convertLBtoKG(lbs).twoDecimalPlaces().toString().checkIfInt())
        editCurrentST?.setText(MeasurementConversions.convertLBtoST(lbs)[0].toInt().toString().checkIfInt())
        editCurrentSTLB?.setText(MeasurementConversions.convertLBtoST(lbs)[1].toInt().toString().checkIfInt())

        // The host gets the weight here, whereas verifyStep writes it into the goal object
        // instead.
        mInterface?.setUserWeight(lbs)
    }
}
