/*
 * A dialog for entering a goal weight in kilograms, pounds, or stone plus pounds, which it reports
 * back in pounds. newInstance can put a starting value in the arguments. onCreate reads that value
 * and binds the target fragment as the callback. onCreateView then finds the views, sets up the
 * unit spinner and the save button, and prefills a field. The weight preference from SharedPrefs
 * (0 kilograms, 1 pounds, anything else stone) is the shared state: it chooses the visible row,
 * the rule checked on save and the conversion to pounds. The spinner writes that preference back
 * on every selection.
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
import com.ellelin.bodycal.macro.interfaces.DialogGoalWeightInterface
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.isNumberParsable
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.twoDecimalPlaces

class DialogGoalWeightInput : DialogFragment() {
    var linearGoalLB: LinearLayout? = null
    var linearGoalKG: LinearLayout? = null
    var linearGoalST: LinearLayout? = null
    var editGoalLB: AppCompatEditText? = null
    var editGoalKG: AppCompatEditText? = null
    var editGoalST: AppCompatEditText? = null
    var editGoalSTLB: AppCompatEditText? = null
    private var buttonSave: AppCompatButton? = null
    private var spinnerWeight: AppCompatSpinner? = null

    /**
     * The starting goal in pounds from the arguments. It stays null when newInstance got null, so
     * populateViews fills nothing.
     */
    private var goalLB: Double? = null

    private var mInterface: DialogGoalWeightInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            goalLB = it.getDouble(ARGS_LBS)
        }
        try {
            // The caller must set a target fragment that implements DialogGoalWeightInterface
            // before showing the dialog, because the cast fails during creation otherwise.
            mInterface = targetFragment as DialogGoalWeightInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ParentFrag")
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_goal_weight, container)

        //Set fullscreen mode
        activity!!.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        //Remove title
        if (dialog.window != null) {
            // requestFeature has to run before the window content is set, which is why the title
            // is removed here in onCreateView rather than in onResume.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        //Set up UI components with references
        buttonSave = view.findViewById(R.id.button_save) as AppCompatButton
        linearGoalLB = view.findViewById(R.id.wizard_goal_weight_lbs) as LinearLayout
        linearGoalKG = view.findViewById(R.id.wizard_goal_weight_kg) as LinearLayout
        linearGoalST = view.findViewById(R.id.linear_age) as LinearLayout

        editGoalLB = view.findViewById(R.id.wizard_edit_goal_lb) as AppCompatEditText
        editGoalKG = view.findViewById(R.id.wizard_edit_goal_kg) as AppCompatEditText
        editGoalST = view.findViewById(R.id.wizard_edit_goal_st) as AppCompatEditText
        editGoalSTLB = view.findViewById(R.id.wizard_edit_goal_st_lb) as AppCompatEditText

        spinnerWeight = view.findViewById(R.id.spinner_weight_measurement) as AppCompatSpinner

        //Use safe calls
        activity?.let {
            // The order matters: setupSpinner shows the row for the stored unit before
            // populateViews fills the field for that same unit. All three steps are skipped if
            // there is no activity.
            setupSpinner(it)
            setupClickListeners()
            populateViews()
        }
        return view
    }

    /**
     * Visibility is first set straight from the stored preference. The final setSelection makes
     * the listener apply the same choice again. INVISIBLE rather than GONE keeps the hidden rows'
     * space in the layout.
     */
    private fun setupSpinner(context: Context) {
        val pref = SharedPrefs.getWeightPrefs(context)
        when (pref) {
            0 -> {
                linearGoalKG?.visibility = View.VISIBLE
                linearGoalLB?.visibility = View.INVISIBLE
                linearGoalST?.visibility = View.INVISIBLE
            }
            1 -> {
                linearGoalKG?.visibility = View.INVISIBLE
                linearGoalLB?.visibility = View.VISIBLE
                linearGoalST?.visibility = View.INVISIBLE
            }
            else -> {
                linearGoalKG?.visibility = View.INVISIBLE
                linearGoalLB?.visibility = View.INVISIBLE
                linearGoalST?.visibility = View.VISIBLE
            }
        }

        val weightMeasurements = ArrayList<String>()
        weightMeasurements.add(context.getString(R.string.measurement_kg))
        weightMeasurements.add(context.getString(R.string.measurement_lbs))
        weightMeasurements.add(context.getString(R.string.measurement_stone))

        val dataAdapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, weightMeasurements)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerWeight?.let {
            it.adapter = dataAdapter
        }

        spinnerWeight?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Each selection is saved at once. checkForDataInput and getWeightInLB read the
                // preference again, so they use whichever unit is showing when Save is pressed.
                SharedPrefs.setWeightPrefs(activity, position)

                when (position) {
                    0 -> {
                        linearGoalKG?.visibility = View.VISIBLE
                        linearGoalLB?.visibility = View.INVISIBLE
                        linearGoalST?.visibility = View.INVISIBLE
                    }
                    1 -> {
                        linearGoalKG?.visibility = View.INVISIBLE
                        linearGoalLB?.visibility = View.VISIBLE
                        linearGoalST?.visibility = View.INVISIBLE
                    }
                    else -> {
                        linearGoalKG?.visibility = View.INVISIBLE
                        linearGoalLB?.visibility = View.INVISIBLE
                        linearGoalST?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        // The stored index doubles as the spinner position, matching the order the three units
        // were added above.
        spinnerWeight?.setSelection(SharedPrefs.getWeightPrefs(context))
    }

    private fun setupClickListeners() {
        buttonSave?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Invalid input leaves the dialog open and shows no message. Only valid input is
                // converted and passed to the callback before dismissing.
                if (checkForDataInput()) {
                    mInterface?.let {
                        it.setGoalWeight(getWeightInLB())
                    }
                    dismiss()
                }
            }
        })
    }

    private fun populateViews() {
        goalLB?.let {
            val weightPref = SharedPrefs.getWeightPrefs(activity)

            when (weightPref) {
                // The pound goal is converted to kilograms and cut to two decimal places before it
                // is shown.
                0 -> editGoalKG?.setText(checkIfInt(MeasurementConversions.convertLBtoKG(it).twoDecimalPlaces().toString()))
                1 -> editGoalLB?.setText(checkIfInt(it.toDouble().twoDecimalPlaces().toString()))
                2 -> {
                    // convertLBtoST returns stone at index 0 and the remaining pounds at index 1.
                    // Stone is shown as a whole number through toInt, and the remainder is shown
                    // as a decimal.
                    editGoalST?.setText(checkIfInt(MeasurementConversions.convertLBtoST(it)[0].toInt().toString()))
                    editGoalSTLB?.setText(checkIfInt(MeasurementConversions.convertLBtoST(it)[1].toDouble().toString()))
                }
                else -> {}
            }
        }
    }

    private fun checkForDataInput(): Boolean {
        val weightPref = SharedPrefs.getWeightPrefs(activity)
        when (weightPref) {
            // For kilograms or pounds, the field must be non-empty and parse to a number above
            // zero.
            0 -> return editGoalKG?.editableText?.let { it.isNotEmpty() } == true && editGoalKG?.editableText.toString().isNumberParsableAndAboveZero()
            1 -> return editGoalLB?.editableText?.let { it.isNotEmpty() } == true && editGoalLB?.editableText.toString().isNumberParsableAndAboveZero()
            else -> {
                // In stone mode, the stone field may be left empty, but if it is filled it must be
                // above zero. The pounds field is required and only has to parse. For example,
                // "10" and "0" pass, "" and "5" pass, and "0" and "5" fail.
                editGoalST?.takeIf {
                    (it.editableText?.length ?: 0) > 0 && !(it.editableText.toString().isNumberParsableAndAboveZero())
                }?.let {
                    return false
                }
                return editGoalSTLB?.editableText?.let { it.isNotEmpty() } == true && editGoalSTLB?.editableText.toString().isNumberParsable()
            }
        }
    }

    /**
     * The result starts at 0.0, and any NumberFormatException is printed and leaves it there. Only
     * preference values 0, 1 and 2 have a branch, so any other value returns 0.0.
     */
    private fun getWeightInLB(): Double {
        var weightLB = 0.0
        val weightPref = SharedPrefs.getWeightPrefs(activity)
        when (weightPref) {
            0 -> {
                editGoalKG?.editableText?.let {
                    try {
                        weightLB = MeasurementConversions.convertKGtoLB(it.toString())
                    } catch (nfe: NumberFormatException) {
                        nfe.printStackTrace()
                    }
                }
            }
            1 -> {
                editGoalLB?.editableText?.let {
                    try {
                        // Pounds are used exactly as typed, with no conversion.
                        weightLB = java.lang.Double.parseDouble(it.toString())
                    } catch (nfe: NumberFormatException) {
                        nfe.printStackTrace()
                    }
                }
            }
            2 -> {
                editGoalST?.editableText?.let {
                    try {
                        // The let only checks that the stone field's text exists. Both fields are
                        // then passed as raw strings, so the stone string may be empty here, as
                        // the validation allows.
                        weightLB = MeasurementConversions.convertSTtoLB(editGoalST?.editableText.toString(), editGoalSTLB?.editableText.toString())
                    } catch (nfe: NumberFormatException) {
                        nfe.printStackTrace()
                    }
                }
            }
        }

        return weightLB
    }

    companion object {
        val LOG_TAG: String = DialogGoalWeightInput::class.java.simpleName
        const val ARGS_LBS = "args_lbs"

        //NOTE: Must always call newInstance
        fun newInstance(cm: Double?): DialogGoalWeightInput {
            // The cm value is stored under ARGS_LBS, so onCreate reads it as the goal in pounds.
            // With null, no arguments are set at all.
            val frag = DialogGoalWeightInput()
            cm.ifNotNull {
                val bundle = Bundle()
                bundle.putDouble(ARGS_LBS, it)
                frag.arguments = bundle
            }
            return frag
        }
    }

    override fun onResume() {
        super.onResume()
        if (dialog.window != null) {
            // A transparent window background lets the layout's own background show. Setting the
            // size in onResume, once the dialog window exists, fixes it to the popup dimension
            // resources.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val width = resources.getDimensionPixelSize(R.dimen.popup_width)
            val height = resources.getDimensionPixelSize(R.dimen.popup_weight_dialog_height)
            dialog.window!!.setLayout(width, height)
        }
    }
}
