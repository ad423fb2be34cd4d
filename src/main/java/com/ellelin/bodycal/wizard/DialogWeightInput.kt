/*
 * A dialog lets the user enter a body weight in kilograms, pounds, or stone plus pounds, and hands
 * the value back to its target fragment converted to pounds. The unit choice lives in SharedPrefs.
 * Spinner setup, prefilling, validation and conversion each read that choice again, so the spinner
 * position decides which input row is shown and which fields are parsed. Callers build the dialog
 * through newInstance, which puts the starting pounds value into the arguments. onCreate reads
 * that value back and requires the target fragment to implement DialogWeightInterface.
 */
package com.ellelin.bodycal.wizard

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
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout

import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.interfaces.DialogWeightInterface
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.isNumberParsable
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.twoDecimalPlaces

class DialogWeightInput : DialogFragment() {

    /**
     * One row per unit. Only the row for the current unit is VISIBLE; the others are INVISIBLE, so
     * they still take up layout space.
     */
    var linearCurrentLB: LinearLayout? = null
    var linearCurrentKG: LinearLayout? = null
    var linearCurrentST: LinearLayout? = null

    var editCurrentLB: AppCompatEditText? = null
    var editCurrentKG: AppCompatEditText? = null
    /**
     * Stone input uses two fields: this one holds whole stone and editCurrentSTLB holds the
     * remaining pounds.
     */
    var editCurrentST: AppCompatEditText? = null
    var editCurrentSTLB: AppCompatEditText? = null

    private var buttonSave: AppCompatButton? = null
    private var spinnerWeight: AppCompatSpinner? = null

    private var mInterface: DialogWeightInterface? = null

    /**
     * Starting weight in pounds. It stays null when newInstance was given null, and then no field
     * is prefilled.
     */
    private var currentLB: Double? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            currentLB = it.getDouble(ARGS_LBS)
        }

        try {
            // If no target fragment was set, the cast of null also fails with a ClassCastException
            // subtype, so it ends in the same rethrow.
            mInterface = targetFragment as DialogWeightInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement ParentFrag")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_weight, container)
        activity!!.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The title feature is requested here, before the dialog's content is installed, because
        // requestFeature is only accepted at that point.
        if (dialog.window != null) {
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        buttonSave = view.findViewById(R.id.button_save)

        linearCurrentLB = view.findViewById(R.id.wizard_current_weight_lbs)
        linearCurrentKG = view.findViewById(R.id.linear_weight_kg)
        linearCurrentST = view.findViewById(R.id.wizard_current_weight_st)

        editCurrentLB = view.findViewById(R.id.wizard_edit_current_lb)
        editCurrentKG = view.findViewById(R.id.wizard_edit_current_kg)
        editCurrentST = view.findViewById(R.id.wizard_edit_current_st)
        editCurrentSTLB = view.findViewById(R.id.wizard_edit_current_st_lb)

        spinnerWeight = view.findViewById(R.id.spinner_weight_measurement)

        // These steps run only while attached to an activity. setupSpinner fixes row visibility
        // and the selected unit before populateViews writes the starting value into the matching
        // field.
        activity?.let {
            setupSpinner(it)
            setupClickListeners()
            populateViews()
        }
        return view
    }

    private fun setupSpinner(context: Context) {
        // Stored index 0 means kilograms and 1 means pounds; any other value falls through to the
        // stone row.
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

        // List order must match the stored indices (kg, lbs, stone = 0, 1, 2), because the
        // selected position is saved directly as the preference.
        val weight_measurements = ArrayList<String>()
        weight_measurements.add(context.getString(R.string.measurement_kg))
        weight_measurements.add(context.getString(R.string.measurement_lbs))
        weight_measurements.add(context.getString(R.string.measurement_stone))
        val adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, weight_measurements)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerWeight?.adapter = adapter
        spinnerWeight?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Every selection is persisted at once, so populateViews, checkForDataInput and
            // weightInLB all see the new unit without being told.
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                // Save the new setting to Shared Preferences.
                SharedPrefs.setWeightPrefs(activity, i)

                when (i) {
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

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
        // Restoring the stored index makes the listener fire with that same index, so it writes
        // the unchanged preference back.
        spinnerWeight?.setSelection(SharedPrefs.getWeightPrefs(context))
    }

    private fun setupClickListeners() {
        buttonSave?.setOnClickListener {
            // The weight is delivered and the dialog closed only after validation passes;
            // otherwise the dialog stays open with no message.
            if (checkForDataInput()) {
                mInterface?.setWeight(weightInLB)
                dismiss()
            }
        }
    }

    private fun populateViews() {
        currentLB?.let {
            val weightLb = it.toDouble()

            when (SharedPrefs.getWeightPrefs(activity)) {
                // The kilogram figure is derived from the stored pounds and rounded by
                // twoDecimalPlaces before checkIfInt formats it.
                0 -> editCurrentKG?.setText(checkIfInt(twoDecimalPlaces(MeasurementConversions.convertLBtoKG(weightLb)).toString()))
                1 -> editCurrentLB?.setText(checkIfInt(twoDecimalPlaces(weightLb).toString()))
                2 -> {
                    // Element 0 of the stone conversion fills the whole-stone field and element 1
                    // fills the remaining-pounds field; the conversion is run once for each field.
                    editCurrentST?.setText(checkIfInt(MeasurementConversions.convertLBtoST(weightLb)[0].toInt().toString()))
                    editCurrentSTLB?.setText(checkIfInt(MeasurementConversions.convertLBtoST(weightLb)[1].toDouble().toString()))
                }
                else -> {}
            }
        }
    }

    /**
     * Returns true only when the field for the active unit is non-empty and valid; an empty field
     * gives false. For stone, stone "10" with pounds "0" passes, but stone "10" with pounds left
     * blank reaches the final false.
     */
    private fun checkForDataInput(): Boolean {
        val weightPrefs = SharedPrefs.getWeightPrefs(activity)
        when (weightPrefs) {
            0 -> editCurrentKG?.editableText?.let {
                if (it.isNotEmpty()) return isNumberParsableAndAboveZero(it.toString())
            }
            1 -> editCurrentLB?.editableText?.let {
                if (it.isNotEmpty()) return isNumberParsableAndAboveZero(it.toString())
            }
            else -> {
                // An entered stone value must be valid; the pounds field decides the result.
                editCurrentST?.editableText?.let {
                    if (it.isNotEmpty() && !isNumberParsableAndAboveZero(it.toString())) return false
                }
                editCurrentSTLB?.editableText?.let {
                    if (it.isNotEmpty()) return isNumberParsable(it.toString())
                }
            }
        }
        return false
    }

    private val weightInLB: Double
        get() {
            // Stays 0.0 when a branch is skipped or its parse throws, because the exception is
            // only printed.
            var weightLB = 0.0
            val weightPrefs = SharedPrefs.getWeightPrefs(activity)
            when (weightPrefs) {
                0 -> if (editCurrentKG?.editableText != null) {
                    try {
                        weightLB = MeasurementConversions.convertKGtoLB(editCurrentKG?.editableText.toString())
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                1 -> if (editCurrentLB?.editableText != null) {
                    try {
                        weightLB = java.lang.Double.parseDouble(editCurrentLB?.editableText.toString())
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                // Both stone fields are handed to convertSTtoLB as strings, and that conversion
                // produces the single pounds total.
                2 -> if (editCurrentST?.editableText != null) {
                    try {
                        weightLB = MeasurementConversions.convertSTtoLB(editCurrentST?.editableText.toString(), editCurrentSTLB?.editableText.toString())
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            return weightLB
        }

    /**
     * Sizing runs on every resume, so the fixed popup dimensions apply each time the dialog shows.
     * The transparent window background lets the layout's own background define the visible shape.
     */
    override fun onResume() {
        super.onResume()
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = resources.getDimensionPixelSize(R.dimen.popup_width)
            val height = resources.getDimensionPixelSize(R.dimen.popup_weight_dialog_height)
            dialog.window!!.setLayout(width, height)
        }
    }

    companion object {
        val LOG_TAG = DialogWeightInput::class.java.simpleName

        /**
         * Bundle key shared by newInstance, which writes the weight, and onCreate, which reads it.
         */
        const val ARGS_LBS = "args_lbs"

        /**
         * With a null weight no arguments are attached, so onCreate leaves currentLB null and the
         * fields start empty.
         */
        fun newInstance(cm: Double?): DialogWeightInput {
            val frag = DialogWeightInput()
            ifNotNull (cm) {
                val args = Bundle()
                args.putDouble(ARGS_LBS, it)
                frag.arguments = args
            }
            return frag
        }
    }
}
