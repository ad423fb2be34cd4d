/*
 * Shows a small popup with a number field and a save button, and sends the entered calories to the
 * fragment that opened it. onCreate binds the target fragment as a DialogCalorieInterface,
 * onCreateView inflates the layout and wires the button, and onResume sizes the window. The caller
 * must set a target fragment implementing the interface before the dialog is created; a valid save
 * reports an Int through setCalories and closes the dialog.
 */
package com.ellelin.bodycal.macro.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.interfaces.DialogCalorieInterface
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero

/**
 * Simple calorie input dialog, reporting the value to its target fragment.
 */
class DialogCalorieInput : DialogFragment() {

    /** Data Vars */
    private var currentCalories: Double? = null

    /** Views */
    private var editCalories:AppCompatEditText? = null
    private var buttonSave:AppCompatButton? = null

    // Interface Var
    private var mInterface:DialogCalorieInterface? = null

    companion object {
        val LOG_TAG = DialogCalorieInput::class.java.simpleName
        fun newInstance(): DialogCalorieInput {
            return DialogCalorieInput()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Interface lookup (a missing target fragment fails as well)
        val targetFragment = getTargetFragment()
        try {
            // A target that does not implement the interface is rethrown as a ClassCastException,
            // so the dialog fails on creation rather than on save.
            mInterface = targetFragment as DialogCalorieInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement ParentFrag")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_calorie, container)

        // Remove default title
        if (dialog.window != null) {
            // Requested before the returned view becomes the dialog's content, since window
            // features cannot be added after that.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // Widgets
        buttonSave = view.findViewById(R.id.button_save) as AppCompatButton?
        editCalories = view.findViewById(R.id.dialog_edit_calories) as AppCompatEditText?

        // Make sure activity is connected
        if (activity != null) {
            // Without an attached activity the save button gets no listener, so saving does
            // nothing.
            setupClickListeners()
        }
        return view
    }

    private fun setupClickListeners() {
        buttonSave?.setOnClickListener {
            // Check input for parsable data and that it is > 0
            if (checkForDataInput()) {
                try {
                    // Text that toInt rejects, such as a decimal like "12.5", reports 0 instead;
                    // the dialog closes either way.
                    mInterface?.setCalories(editCalories?.editableText.toString().toInt())
                } catch (e:NumberFormatException){
                    mInterface?.setCalories(0)
                }
                dismiss()
            }
        }
    }

    // Check for data input
    private fun checkForDataInput(): Boolean {
        val inputData = editCalories?.editableText
        // Null or empty text fails without parsing; any other text is judged by
        // isNumberParsableAndAboveZero.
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
            // Sizes are pixel values from the popup_width and popup_calorie_height dimension
            // resources, reapplied on every resume.
            val width = resources.getDimensionPixelSize(R.dimen.popup_width)
            val height = resources.getDimensionPixelSize(R.dimen.popup_calorie_height)
            dialog.window!!.setLayout(width, height)
        }
    }
}
