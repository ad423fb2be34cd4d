/*
 * Shows a dialog that asks for the user's height in centimetres or in feet and inches, and hands
 * the result back in centimetres. newInstance puts an optional starting height in the arguments.
 * onCreate reads that height and takes the target fragment as the callback. onCreateView then sets
 * up the unit spinner, the save button and the prefilled fields. The chosen unit lives in
 * SharedPrefs as a spinner index (0 centimetres, 1 feet and inches), and visibility, validation
 * and conversion each reread it rather than keep it in a field. Saving checks the visible fields,
 * converts to centimetres, calls setHeight and dismisses.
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
import com.ellelin.bodycal.macro.interfaces.DialogHeightInterface
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.isNumberParsable
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.MeasurementConversions

class DialogHeightInput : DialogFragment() {

    private var buttonSave: AppCompatButton? = null

    private var spinnerHeight: AppCompatSpinner? = null
    var linearCM: LinearLayout? = null
    var linearFT: LinearLayout? = null
    private var editCM: AppCompatEditText? = null
    private var editFT: AppCompatEditText? = null
    private var editINCH: AppCompatEditText? = null

    /**
     * Stays null when no starting height was passed, and then populateViews leaves every field
     * empty.
     */
    private var currentCM: Double? = null
    private var mInterface: DialogHeightInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = this.arguments
        if (bundle != null) {
            // newInstance only attaches a bundle when it gets a non-null height, so a missing
            // bundle simply means no prefill.
            currentCM = bundle.getDouble(ARGS_CENT)
        }
        try {
            // The callback is the target fragment, so the caller must set it before showing the
            // dialog; a missing target or one that lacks the interface throws here.
            mInterface = targetFragment as DialogHeightInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement ParentFrag")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_height, container)

        // This sets fullscreen on the hosting activity's window, not on the dialog's own window.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        if (dialog.window != null) {
            // requestFeature only works before the dialog's content is set, which is why it runs
            // here and not in onResume.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        buttonSave = view.findViewById(R.id.button_save)

        linearCM = view.findViewById(R.id.linear_height_cm)
        linearFT = view.findViewById(R.id.linear_height_ft)

        editCM = view.findViewById(R.id.wizard_edit_height_cm)
        editFT = view.findViewById(R.id.wizard_edit_height_ft)
        editINCH = view.findViewById(R.id.wizard_edit_height_inch)

        spinnerHeight = view.findViewById(R.id.spinner_height_measurement)

        activity?.let {
            setupSpinner(it)
            setupClickListeners()
            populateViews()
        }

        return view
    }

    private fun setupSpinner(context: Context) {
        // The stored index picks which input row shows before the listener is attached; any value
        // other than 0 shows feet and inches.
        val position = SharedPrefs.getHeightPrefs(activity)
        when (position) {
            0 -> { // "cm"
                linearCM?.visibility = View.VISIBLE
                linearFT?.visibility = View.INVISIBLE
            }
            else -> { // "ftin"
                linearFT?.visibility = View.VISIBLE
                linearCM?.visibility = View.INVISIBLE
            }

        }

        val spinnerArray = ArrayList<String>()
        spinnerArray.add(context.getString(R.string.measurement_centimeters))
        spinnerArray.add(context.getString(R.string.measurement_feet_and_inches))

        val adapter = ArrayAdapter(
                activity, android.R.layout.simple_spinner_item, spinnerArray)

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerHeight?.adapter = adapter
        spinnerHeight?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(adapterView: AdapterView<*>) {
                // nothing
            }

            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {

                // Each selection is saved at once, so checkForDataInput and getHeightInCM, which
                // reread the prefs, follow the spinner; text already typed is not converted when
                // the unit changes.
                SharedPrefs.setHeightPrefs(activity, i)
                when(i) {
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
        }
        // Selecting the stored index fires onItemSelected, which writes the same value back and
        // sets the same visibility again.
        spinnerHeight?.setSelection(position)
    }

    private fun setupClickListeners() {
        buttonSave?.setOnClickListener {
            // If validation fails, nothing is sent and the dialog stays open.
            if (checkForDataInput()) {
                mInterface?.setHeight(getHeightInCM())
                dismiss()
            }
        }

    }


    private fun populateViews() {
        currentCM?.let {
            val cm = it.toDouble()

            when (SharedPrefs.getHeightPrefs(activity)) {
                0 -> {
                    editCM?.setText(cm.toString().checkIfInt())
                }
                1 -> {
                    // The conversion is run once per field; element 0 fills the feet field and
                    // element 1 fills the inches field.
                    editFT?.setText(MeasurementConversions.convertCMToFTIN(cm)[0].toDouble().toString().checkIfInt())
                    editINCH?.setText(MeasurementConversions.convertCMToFTIN(cm)[1].toDouble().toString().checkIfInt())
                }
                else -> {}
            }

        }
    }

    /**
     * In centimetre mode, an empty field fails. In feet mode, a non-empty feet value must be above
     * zero, and the result then depends only on the inches field: feet "5" with empty inches gives
     * false, while empty feet with inches "7" gives true.
     */
    private fun checkForDataInput(): Boolean {
        when (SharedPrefs.getHeightPrefs(activity)) {
            0 -> {
                editCM?.editableText?.let {
                    if (it.isNotEmpty()) {
                        return it.toString().isNumberParsableAndAboveZero()
                    }
                }
            }
            else -> {
                editFT?.editableText?.let {
                    if (it.isNotEmpty()) {
                        if (!it.toString().isNumberParsableAndAboveZero()) return false
                    }
                }

                editINCH?.editableText?.let {
                    if (it.isNotEmpty()) {
                        return it.toString().isNumberParsable()
                    }
                }
            }
        }
        return false
    }

    /**
     * Falls back to 0.0 when parsing throws, or when the stored index is neither 0 nor 1.
     */
    private fun getHeightInCM(): Double {
        var height = 0.0
        when (SharedPrefs.getHeightPrefs(activity)) {
            0 -> {
                editCM?.editableText?.let {
                    try {
                        height = it.toString().toDouble()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                }
            }
            1 -> {
                editFT?.editableText?.let {
                    try {
                        // The let only guards that the feet field exists; both raw strings,
                        // possibly empty, go to the converter, and only its NumberFormatException
                        // is caught.
                        height = MeasurementConversions.convertFTINtoCM(editFT?.editableText.toString(), editINCH?.editableText.toString())

                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        return height
    }


    override fun onResume() {
        super.onResume()

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The size comes from dimension resources and is applied on each resume, once the
            // dialog window exists, after the background is made transparent.
            val width = resources.getDimensionPixelSize(R.dimen.popup_width)
            val height = resources.getDimensionPixelSize(R.dimen.popup_height)

            dialog.window!!.setLayout(width, height)
        }



    }

    companion object {
        val LOG_TAG: String = DialogHeightInput::class.java.simpleName

        const val ARGS_CENT = "args_cent"

        /**
         * A null height gives a fragment with no arguments, so it opens with empty fields.
         */
        fun newInstance(cm: Double?): DialogHeightInput {

            val frag = DialogHeightInput()

            cm.ifNotNull {  cm ->
                val bundle = Bundle()
                bundle.putDouble(ARGS_CENT, cm)
                frag.arguments = bundle
            }

            return frag
        }
    }
}
