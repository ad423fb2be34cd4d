/*
 * Shows the same calorie popup layout as DialogCalorieInput, but starts the field with a value
 * handed in through newInstance. The value travels as a fragment argument, is read back in
 * onCreate alongside the target-fragment lookup, and is written into the field by populateViews
 * once the views exist. Saving parses the text as a decimal, truncates it and sends the whole
 * number to the target's setCalories. A target fragment implementing DialogCalorieInterface must
 * be set before the dialog is created.
 */
package com.ellelin.bodycal.macro.dialogs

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

import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.interfaces.DialogCalorieInterface
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero

/**
 * Calorie input dialog pre-filled with the current calorie value.
 */
class DialogCustomCalorieInput : DialogFragment() {

    /** Data vars */
    private var currentCals: Double? = null

    /** Views */
    var editCalories:AppCompatEditText? = null
    private var spinnerWeight:AppCompatSpinner? = null
    private var buttonSave:AppCompatButton? = null

    // Interface Var
    private var mInterface:DialogCalorieInterface? = null

    companion object {
        val LOG_TAG = DialogCustomCalorieInput::class.java.simpleName
        const val ARGS_CALS = "args_cals"

        fun newInstance(cals:Double?): DialogCustomCalorieInput {
            val frag = DialogCustomCalorieInput()
            // A null value leaves the fragment without arguments, so currentCals stays null in
            // onCreate.
            cals.ifNotNull { it:Double ->
                val args = Bundle()
                args.putDouble(ARGS_CALS, it)
                frag.arguments = args
            }
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null) {
            // getDouble returns 0.0 when the key is absent, but newInstance only creates arguments
            // with this key set.
            currentCals = args.getDouble(ARGS_CALS)
        }


        // Interface lookup (a missing target fragment fails as well)
        val targetFragment = getTargetFragment()
        try {
            // Bound here, before the save listener can run; a failed cast ends creation with the
            // rethrown ClassCastException.
            mInterface = targetFragment as DialogCalorieInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement ParentFrag")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_calorie, container)

        // Remove default title
        if (dialog.window != null) {
            // Must come before the view is installed as the dialog's content, which happens after
            // onCreateView returns.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // Widgets
        buttonSave = view.findViewById(R.id.button_save)
        editCalories = view.findViewById(R.id.dialog_edit_calories)
        spinnerWeight = view.findViewById(R.id.spinner_weight_measurement)

        // Make sure activity is connected
        if (activity != null) {
            setupClickListeners()
            // Filling the field needs both the views found above and currentCals from onCreate, so
            // it runs after both.
            populateViews()
        }
        return view
    }

    private fun setupClickListeners() {

        buttonSave?.setOnClickListener {
            // Check input for parsable data and that it is > 0
            if (checkForDataInput()) {
                // The text is parsed as a decimal and truncated to a whole number of calories.
                mInterface?.setCalories(editCalories?.text.toString().toDouble().toInt())
                // Only reached after a passing check, so failing input leaves the dialog open with
                // its text unchanged; "1850.7" sends 1850.
                dismiss()
            }
        }
    }

    private fun populateViews() {
        // Populate edit text
        editCalories?.setText(currentCals.toString().checkIfInt())
    }

    // Check for data input
    private fun checkForDataInput(): Boolean {
        val inputData = editCalories?.getEditableText()
        return if (inputData != null && inputData.isNotEmpty()) {
            inputData.toString().isNumberParsableAndAboveZero()
        } else {
            false
        }
    }

    override fun onResume() {
        super.onResume()

        // Transparent background and fixed popup size
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = resources.getDimensionPixelSize(R.dimen.popup_width)
            // The window is resized to the popup_width and popup_calorie_height pixel sizes each
            // time the dialog resumes.
            val height = resources.getDimensionPixelSize(R.dimen.popup_calorie_height)
            dialog.window!!.setLayout(width, height)
        }
    }
}
