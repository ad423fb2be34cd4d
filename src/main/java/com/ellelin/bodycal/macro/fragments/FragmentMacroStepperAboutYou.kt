/*
 * Collects height, current weight, sex, age and body fat for one step of a stepper and passes them
 * to the parent fragment through MacroStepperInterface. When the view is created, it shows only
 * the height and weight rows that match the unit choices in SharedPrefs, wires up the listeners
 * and prefills the fields from the current Parse user and the goal the parent supplies. Tapping a
 * height or weight field opens an input dialog seeded from the visible fields. The dialog reports
 * back through setHeight or setWeight, which store one centimetre or pound value and refill every
 * unit field. verifyStep reads only those stored values, so a prefill or a dialog must set them
 * before the step can advance.
 */
package com.ellelin.bodycal.macro.fragments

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
import com.ellelin.bodycal.main.utils.ifNotNull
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
 * Acts as a stepper page and as the receiver of the height and weight dialogs, so the same
 * instance is both the dialogs' target and the source of values for the parent.
 */
class FragmentMacroStepperAboutYou : Fragment(), Step, DialogHeightInterface, DialogWeightInterface {

    var editCM: AppCompatEditText? = null
    var linearCM: LinearLayout? = null
    var editFT: AppCompatEditText? = null
    var editINCH: AppCompatEditText? = null
    var linearFT: LinearLayout? = null
    var editCurrentLB: AppCompatEditText? = null
    var editCurrentKG: AppCompatEditText? = null
    var editCurrentST: AppCompatEditText? = null
    var editCurrentSTLB: AppCompatEditText? = null
    var linearCurrentLB: LinearLayout? = null
    var linearCurrentKG: LinearLayout? = null
    var linearCurrentST: LinearLayout? = null
    var checkboxFemale: AppCompatRadioButton? = null
    var checkboxMale: AppCompatRadioButton? = null
    var editAge: AppCompatEditText? = null
    var editBodyFat: AppCompatEditText? = null
    var mInterface: MacroStepperInterface? = null
    var userGoal: GoalMain? = null
    /**
     * Stored height in centimetres; zero means nothing was entered, and verifyStep rejects the
     * step while it stays zero.
     */
    var heightInCm: Double = 0.toDouble()
    /**
     * Stored current weight in pounds, whatever unit is shown; zero blocks verifyStep just as
     * heightInCm does.
     */
    var weightCurrentInLb: Double = 0.toDouble()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The parent fragment, not the activity, must implement the interface; a missing or
            // wrong parent fails the cast and is rethrown with a readable message at creation
            // time.
            mInterface = parentFragment as MacroStepperInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("ParentFragmentmust implement " + MacroStepperInterface::class.java.simpleName)
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.macro_stepper_2_about_you, container, false)

        linearCM = view.findViewById(R.id.linear_height_cm)
        linearFT = view.findViewById(R.id.linear_height_ft)

        linearCurrentLB = view.findViewById(R.id.linear_weight_lbs)
        linearCurrentKG = view.findViewById(R.id.linear_weight_kg)
        linearCurrentST = view.findViewById(R.id.linear_weight_st)

        editCM = view.findViewById(R.id.edit_cm)
        editFT = view.findViewById(R.id.edit_ft)
        editINCH = view.findViewById(R.id.edit_ft_in)

        editCurrentLB = view.findViewById(R.id.edit_lb)
        editCurrentKG = view.findViewById(R.id.edit_kg)
        editCurrentST = view.findViewById(R.id.edit_st)
        editCurrentSTLB = view.findViewById(R.id.edit_st_lb)

        editBodyFat = view.findViewById(R.id.edit_body_fat)
        editAge = view.findViewById(R.id.edit_age)
        checkboxFemale = view.findViewById(R.id.checkbox_female)
        checkboxMale = view.findViewById(R.id.checkbox_male)

        // All views are bound above first because the helpers below use them; if the fragment has
        // no activity yet, the listeners are not attached and no data is loaded.
        activity?.let{
            showCorrectHeightSettings(it)
            showCorrectWeightSettings(it)

            setOnClickListeners()
            getData()
        }

        return view
    }


    private fun showCorrectHeightSettings(context: Context){
        val height = SharedPrefs.getHeightPrefs(context)
        when (height) {
            0 -> {
                linearCM?.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the hidden row's space, so switching units does
                // not shift the layout; any non-zero preference shows feet and inches.
                linearFT?.visibility = View.INVISIBLE
            }
            else -> {
                linearFT?.visibility = View.VISIBLE
                linearCM?.visibility = View.INVISIBLE
            }
        }
    }

    private fun showCorrectWeightSettings(context: Context){
        val weight = SharedPrefs.getWeightPrefs(context)
        // Preference 0 shows kilograms, 1 shows pounds, and any other value falls through to
        // stones and pounds.
        when (weight) {
            0 -> {
                linearCurrentKG?.visibility = View.VISIBLE

                linearCurrentLB?.visibility = View.INVISIBLE
                linearCurrentST?.visibility = View.INVISIBLE
            }
            1 -> {
                linearCurrentLB?.visibility = View.VISIBLE

                linearCurrentKG?.visibility = View.INVISIBLE
                linearCurrentST?.visibility = View.INVISIBLE
            }
            else -> {
                linearCurrentST?.visibility = View.VISIBLE

                linearCurrentKG?.visibility = View.INVISIBLE
                linearCurrentLB?.visibility = View.INVISIBLE
            }
        }
    }



    private fun setOnClickListeners(){
        // The unit fields act as buttons: every tap opens a dialog, and the fields themselves only
        // display the stored value.
        editFT?.setOnClickListener { launchHeightInputDialog() }
        editINCH?.setOnClickListener { launchHeightInputDialog() }

        editCM?.setOnClickListener { launchHeightInputDialog() }

        editCurrentKG?.setOnClickListener { launchWeightInputDialog() }
        editCurrentLB?.setOnClickListener { launchWeightInputDialog() }
        editCurrentST?.setOnClickListener { launchWeightInputDialog() }
        editCurrentSTLB?.setOnClickListener { launchWeightInputDialog() }

        // The radio buttons are kept exclusive by hand. Unchecking the other button fires its
        // listener too, but its isChecked is then false, so only the newly checked one calls
        // setGender (0 for female, 1 for male).
        checkboxFemale?.setOnCheckedChangeListener { _, _ ->
            if (checkboxFemale?.isChecked == true) {
                checkboxMale?.isChecked = false
                mInterface?.setGender(0)
            }
        }
        checkboxMale?.setOnCheckedChangeListener { _, _ ->
            if (checkboxMale?.isChecked == true) {
                checkboxFemale?.isChecked = false
                mInterface?.setGender(1)
            }
        }

        editAge?.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Only a positive, parsable number reaches the parent, so clearing or mistyping
                // the field leaves the previously sent age in place.
                if (isNumberParsableAndAboveZero(s.toString())){
                    mInterface?.setAge(s.toString().toInt())
                }
            }
        })
    }


    //Stepper Methods-------------------------------------------------------------------------------------------

    override fun verifyStep(): VerificationError? {
        // Body fat is copied into userGoal before the check, so it is saved even when the step is
        // then rejected for missing height or weight.
        checkIfUserKnowsBodyFat()

        // A null return tells the stepper that the step is valid; only then are the weight written
        // to the goal and the height sent to the parent.
        return if (heightInCm != 0.0 && weightCurrentInLb != 0.0) {

            userGoal?.currentWeight = weightCurrentInLb
            mInterface?.setUserHeight(heightInCm)
            null
        } else {
            VerificationError(getString(R.string.please_enter_all_data))
        }
    }

    override fun onSelected() {
    }

    override fun onError(error: VerificationError) {
        // Shows the message from the VerificationError built in verifyStep.
        showSnackBar(this, error.errorMessage)
    }


    //Getting Data-------------------------------------------------------------------------------------------------------

    private fun getData(){
        mInterface?.let {innterface ->

            userGoal = innterface.getUserGoal()
            // Prefills the fields from the logged-in user and seeds heightInCm and
            // weightCurrentInLb, so a returning user can pass verifyStep without opening any
            // dialog.
            val user = ParseUser.getCurrentUser() as User
            editCM?.setText("" + user.height)

            user.height?.let { heightInCm = it }
            // Every height field is filled, not just the visible one, so changing the unit
            // preference later still shows a consistent value.
            user.height?.let { editFT?.setText("" + MeasurementConversions.convertCMToFTIN(it).get(0).toInt()) }
            user.height?.let { editINCH?.setText("" + MeasurementConversions.convertCMToFTIN(it).get(1).toInt()) }
            userGoal?.let { weightCurrentInLb = it.currentWeight }
            userGoal?.let { editCurrentKG?.setText("" + MeasurementConversions.convertLBtoKG(it.currentWeight)) }
            userGoal?.let { editCurrentLB?.setText("" + it.currentWeight) }
            userGoal?.let { editCurrentST?.setText("" + MeasurementConversions.convertLBtoST(it.currentWeight)[0].toInt()) }
            userGoal?.let { editCurrentSTLB?.setText("" + MeasurementConversions.convertLBtoST(it.currentWeight)[1].toInt()) }
            userGoal?.let { editBodyFat?.setText("" + it.bodyFat) }
            // Age is the number of years between the stored date of birth and now.
            user.getDOB()?.let { editAge?.setText("" + ParseUtils.getDiffYears(it, Date())) }

            user.gender?.let {
                // Setting isChecked here fires the listeners above, so loading a stored gender
                // also sends it back to the parent through setGender.
                when (it) {

                    0 -> checkboxFemale?.isChecked = true

                    1 -> checkboxMale?.isChecked = true
                }
            }
        }
    }



    //Getters And Setters from other Dialogs-----------------------------------------------------------------------


    private fun launchHeightInputDialog() {
        // The dialog is seeded in centimetres from whichever fields the height preference shows;
        // empty or unparsable text leaves currentCm null, so the dialog opens without a preset.
        val heightPrefs = SharedPrefs.getHeightPrefs(context)
        var currentCm : Double? = null

        when (heightPrefs) {
            0 -> {
                editCM?.editableText?.let {
                    if (it.isNotEmpty()) {
                        try {
                            currentCm = twoDecimalPlaces(it.toString().toDouble())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
            // Both feet and inches must be present to build a preset; if either is empty, no value
            // is passed.
            1 -> editFT?.editableText.ifNotNullDouble(editINCH?.editableText){ ft, inch->
                if (ft.length > 0 && inch.length > 0) {
                    try {
                        currentCm = MeasurementConversions.convertFTINtoCM(ft.toString(), inch.toString())
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        val dialogFragment = DialogHeightInput.newInstance(currentCm)
        // Registering this fragment as the target lets the dialog reach it, and it answers through
        // setHeight; the request code is 1.
        dialogFragment.setTargetFragment(this, 1)
        dialogFragment.show(fragmentManager, DialogHeightInput.LOG_TAG)
    }





    private fun launchWeightInputDialog() {
        // The preset is always converted to pounds, whichever unit is on screen.
        val weightPrefs = SharedPrefs.getWeightPrefs(context)
        var currentLb : Double? = null

        when (weightPrefs) {
            0 -> editCurrentKG?.editableText?.let {
                if (it.isNotEmpty()) {
                    try {
                        currentLb = MeasurementConversions.convertKGtoLB(it.toString())
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            1 -> editCurrentLB?.editableText?.let {
                if (it.isNotEmpty()) {
                    try {
                        currentLb = twoDecimalPlaces(it.toString().toDouble())
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            2 -> editCurrentST?.editableText.ifNotNullDouble(editCurrentSTLB?.editableText){ st, lb->
                if (st.length > 0 && lb.length > 0) {
                    try {
                        // one stone is 14 lb
                        currentLb = st.toString().toDouble() * 14 + lb.toString().toDouble()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        val dialogFragment = DialogWeightInput.newInstance(currentLb)
        // As with height, the dialog answers through setWeight on this target fragment.
        dialogFragment.setTargetFragment(this, 1)
        dialogFragment.show(fragmentManager, DialogWeightInput.LOG_TAG)
    }




    private fun checkIfUserKnowsBodyFat() {
        // Empty or non-numeric text is ignored, so the goal keeps its previous bodyFat instead of
        // being cleared.
        editBodyFat?.editableText.ifNotNull{
            if (it.isNotEmpty()) {
                try {
                    userGoal?.bodyFat = it.toString().toDouble()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
    }



    override fun setHeight(cm: Double) {
        // Called back by the height dialog. It stores the canonical centimetre value, reapplies
        // the visibility rules and rewrites all three height fields from that one number.
        heightInCm = cm
        activity?.let{context ->
            showCorrectHeightSettings(context)
        }

        editCM?.setText(twoDecimalPlaces(cm).toString().checkIfInt())
        editFT?.setText(MeasurementConversions.convertCMToFTIN(cm).get(0).toString().checkIfInt())
        editINCH?.setText(MeasurementConversions.convertCMToFTIN(cm).get(1).toString().checkIfInt())
        // The parent receives the height right away, and again from verifyStep when the step is
        // confirmed.
        mInterface?.setUserHeight(cm)
    }

    override fun setWeight(lbs: Double) {
        // Called back by the weight dialog. Pounds are the stored unit, and kilograms and stones
        // are derived from them for display.
        weightCurrentInLb = lbs
        activity?.let{context ->
            showCorrectWeightSettings(context)
        }

        editCurrentLB?.setText(twoDecimalPlaces(lbs).toString().checkIfInt())
        editCurrentKG?.setText(twoDecimalPlaces(MeasurementConversions.convertLBtoKG(lbs)).toString().checkIfInt())
        // The stone and leftover-pound parts are each truncated to whole numbers, so the stone
        // fields can show less than the exact stored weight.
        editCurrentST?.setText(MeasurementConversions.convertLBtoST(lbs)[0].toInt().toString().checkIfInt())
        editCurrentSTLB?.setText(MeasurementConversions.convertLBtoST(lbs)[1].toInt().toString().checkIfInt())

        // Unlike verifyStep, which writes to userGoal, this sends the new weight straight to the
        // parent.
        mInterface?.setUserWeight(lbs)
    }
}
