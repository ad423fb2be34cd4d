/*
 * A dialog where the user enters a lifted weight in kilograms or pounds; the weight is always
 * passed back in pounds to the target fragment. newInstance puts an optional starting weight into
 * the arguments, and onCreate reads it and casts the target fragment to DialogWeightInterface.
 * onCreateView binds the views, then sets up the spinner, the save listener and the prefill, in
 * that order. The stored weight-lifting preference (0 for KG, 1 for LB) is the shared state here:
 * it picks which input row is shown, and which field is prefilled, checked and read. Save checks
 * the visible field, converts its value to pounds, calls setWeight and closes the dialog.
 */
package com.ellelin.bodycal.onerep

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatSpinner
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout

import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.interfaces.DialogWeightInterface
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.twoDecimalPlaces
import com.ellelin.bodycal.main.utils.MeasurementConversions

/**
 * Dialog for entering the weight lifted, in KG or LB
 */
class DialogWeightLiftedInput : DialogFragment() {

    companion object {
        val LOG_TAG: String = DialogWeightLiftedInput::class.java.simpleName

        const val ARGS_LBS = "args_lbs"


        /**
         * The value passed as cm is stored under ARGS_LBS and read back as pounds; with null, no
         * arguments are set, so currentLB stays null and both fields start empty.
         */
        fun newInstance(cm: Double?): DialogWeightLiftedInput {
            val frag = DialogWeightLiftedInput()
            cm.ifNotNull { cent ->
                val bundle = Bundle()
                bundle.putDouble(ARGS_LBS, cent)
                frag.arguments = bundle
            }
            return frag

        }
    }

    private var buttonSave: AppCompatButton? = null
    var linearCurrentLB: LinearLayout? = null
    var linearCurrentKG: LinearLayout? = null
    var editCurrentLB: AppCompatEditText? = null
    var editCurrentKG: AppCompatEditText? = null
    private var spinnerWeight: AppCompatSpinner? = null
    /**
     * Starting weight in pounds, taken from the arguments; null when none were given.
     */
    private var currentLB: Double? = null

    /**
     * Gets the final weight, in pounds, when save succeeds.
     */
    private var mInterface: DialogWeightInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If we have a bundle, take the starting weight from it
        arguments?.let { bundle ->
            currentLB = bundle.getDouble(ARGS_LBS)
        }

        try {
            // The dialog must be given a target fragment that implements DialogWeightInterface; a
            // target of the wrong type makes creation fail with the rethrown ClassCastException.
            mInterface = targetFragment as DialogWeightInterface
        }
        catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ParentFrag")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_weight_lifted, container)

        buttonSave = view.findViewById(R.id.button_save)
        linearCurrentLB = view.findViewById(R.id.wizard_current_weight_lbs)
        linearCurrentKG = view.findViewById(R.id.linear_weight_kg)
        editCurrentLB = view.findViewById(R.id.wizard_edit_current_lb)
        editCurrentKG = view.findViewById(R.id.wizard_edit_current_kg)
        spinnerWeight = view.findViewById(R.id.spinner_weight_measurement)

        // Without an attached activity the view is returned with no spinner items, no save
        // listener and no prefill.
        val activity1 = activity ?: return view

        setupSpinner(activity1)
        setupClickListeners()
        populateViews()

        return view
    }

    /**
     * Weight spinner populating weight option
     * @param context: context used for the stored preference and the labels
     */
    private fun setupSpinner(context: Context) {
        // 0 is KG, 1 is LB
        when (SharedPrefs.getWeightLiftingPrefs(context)) {
            // This first pass sets the row visibility from the preference before the adapter
            // exists; any other stored value leaves both rows as the layout defines them.
            0 -> {
                linearCurrentKG?.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the hidden row's space, so the dialog does not
                // change height when the unit switches.
                linearCurrentLB?.visibility = View.INVISIBLE
            }
            1 -> {
                linearCurrentKG?.visibility = View.INVISIBLE
                linearCurrentLB?.visibility = View.VISIBLE
            }
        }

        // Setup spinner for weight measurements
        val spinnerArray = ArrayList<String>()
        // The item order must match the preference codes: position 0 is KG and position 1 is LB.
        spinnerArray.add(context.getString(R.string.measurement_kg))
        spinnerArray.add(context.getString(R.string.measurement_lbs))


        // Spinner adapter
        val spinnerAdapter = ArrayAdapter(activity,
                android.R.layout.simple_spinner_item, spinnerArray)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerWeight?.adapter = spinnerAdapter
        // Click listener dimension unit spinner
        spinnerWeight?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                // Each selection writes its position back to the preference, so the later prefill,
                // check and read all follow the spinner's current unit.
                SharedPrefs.setWeightLiftingPrefs(activity, i)

                when (i) {
                    0 -> {
                        linearCurrentKG?.visibility = View.VISIBLE
                        linearCurrentLB?.visibility = View.INVISIBLE
                    }
                    1 -> {
                        linearCurrentKG?.visibility = View.INVISIBLE
                        linearCurrentLB?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
        // Selecting the stored unit keeps the spinner in step with the row that was just made
        // visible.
        spinnerWeight?.setSelection(SharedPrefs.getWeightLiftingPrefs(context))
    }


    private fun setupClickListeners() {

        // Save button clicks
        buttonSave?.setOnClickListener {
            // Save goes ahead only if the visible field holds a number above zero; otherwise the
            // click does nothing and the dialog stays open.
            if (checkForDataInput()) {
                this.mInterface?.setWeight(getWeightInLB())
                dismiss()
            }
        }
    }

    private fun populateViews() {
        currentLB?.let {
            val measureUnit = SharedPrefs.getWeightLiftingPrefs(activity)
            when (measureUnit) {
                0 -> {
                    // In KG mode the stored pounds are converted, rounded to two decimal places
                    // and passed through checkIfInt before display.
                    editCurrentKG?.setText(checkIfInt(
                            MeasurementConversions.convertLBtoKG(it).twoDecimalPlaces().toString()))
                }
                1 -> {
                    editCurrentLB?.setText(checkIfInt(it.twoDecimalPlaces().toString()))
                }
                else -> {}
            }

        }
    }

    /**
     * Check if user has input data. If not, do not proceed
     */
    private fun checkForDataInput(): Boolean {
        // Only the field for the stored unit is checked; an empty field, a null editable or any
        // unit other than 0 or 1 gives false.
        val measureType = SharedPrefs.getWeightLiftingPrefs(activity)
        when (measureType) {
            0 -> {
                editCurrentKG?.editableText?.let {
                    if (it.isNotEmpty())
                        return it.toString().isNumberParsableAndAboveZero()
                }
            }
            1 -> {
                editCurrentLB?.editableText?.let {
                    if (it.isNotEmpty())
                        return it.toString().isNumberParsableAndAboveZero()
                }
            }
        }
        return false
    }

    /**
     * Reads the entered weight and returns it in LB
     */
    private fun getWeightInLB(): Double {
        // Stays 0.0 when the unit is neither 0 nor 1, when the field or its text is null, or when
        // parsing fails; save calls this only after checkForDataInput passes.
        var weightOfMeasurement = 0.0
        when (SharedPrefs.getWeightLiftingPrefs(activity)) {
            0 -> {
                editCurrentKG?.let {
                    it.editableText?.let {
                        try {
                            // Kilogram text goes straight to convertKGtoLB as a string, and that
                            // call's parse failure is caught below.
                            weightOfMeasurement = MeasurementConversions.convertKGtoLB(it.toString())
                        }
                        catch (e: NumberFormatException) {
                            e.printStackTrace()
                            weightOfMeasurement = 0.0
                        }
                    }
                }
            }
            1 -> {
                editCurrentLB?.let {
                    it.editableText?.let {
                        try {
                            // Pound text needs no conversion and is only parsed.
                            weightOfMeasurement = it.toString().toDouble()
                        }
                        catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        return weightOfMeasurement
    }

    override fun onResume() {
        super.onResume()
        // On every resume the window gets a transparent background and a fixed size taken from
        // dimension resources; this is skipped when there is no window.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = resources.getDimensionPixelSize(R.dimen.popup_width)
            val height = resources.getDimensionPixelSize(R.dimen.popup_weight_dialog_height)
            dialog.window!!.setLayout(width, height)
        }
    }

}
