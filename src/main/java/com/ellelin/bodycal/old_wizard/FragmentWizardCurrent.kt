/*
 * Reads three numbers, checks them and passes them, converted, to the host through
 * WizardInterface.setCurrent. The unit preferences are read once each time the view is created.
 * They label the fields and choose the conversion when Calculate is tapped, so a change in
 * settings shows only after the view is rebuilt.
 */
package com.ellelin.bodycal.old_wizard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.wizard.interfaces.WizardInterface

/**
 * Wizard step taking the current weight, goal weight and height in the units chosen in settings.
 * The wizard gets the weights in pounds and the height in centimetres.
 */
class FragmentWizardCurrent : Fragment() {
    /**
     * Set in onCreate, which runs before onCreateView uses it. The host activity must implement
     * WizardInterface.
     */
    private lateinit var mInterface: WizardInterface

    companion object {
        val LOG_TAG: String = FragmentWizardCurrent::class.java.simpleName
        fun newInstance() = FragmentWizardCurrent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        try {
            mInterface = activity as WizardInterface
        } catch (ce: ClassCastException) {
            // Rethrows with a message that names the activity and the missing interface, so a
            // fragment in the wrong host fails when it is created.
            throw ClassCastException(getActivity().toString()
                    + " must implement " + WizardInterface::class.java.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_wizard_current, container, false)

        mInterface.setTitle(getString(R.string.wizard_current_title))

        val currentWeightEdit: EditText = rootView.findViewById(R.id.wizard_edit_current_weight)
        val goalWeightEdit: EditText = rootView.findViewById(R.id.wizard_edit_goal_weight)
        val heightEdit: EditText = rootView.findViewById(R.id.wizard_edit_height)
        val currentWeightUnit: TextView = rootView.findViewById(R.id.wizard_current_weight_unit)
        val goalWeightUnit: TextView = rootView.findViewById(R.id.wizard_goal_weight_unit)
        val heightUnit: TextView = rootView.findViewById(R.id.wizard_height_unit)
        val calculateButton: AppCompatButton = rootView.findViewById(R.id.button_calculate)

        // Weight units: 0 kg, 1 lbs, 2 st. Height units: 0 cm, 1 in.
        val weightPrefs = SharedPrefs.getWeightPrefs(context)
        val heightPrefs = SharedPrefs.getHeightPrefs(context)
        // Any value other than 1 or 2, including 0, is treated as kilograms. toPounds follows the
        // same rule.
        val weightUnit = when (weightPrefs) {
            1 -> getString(R.string.measurement_lbs)
            2 -> getString(R.string.measurement_st)
            else -> getString(R.string.measurement_kg)
        }
        currentWeightUnit.text = weightUnit
        goalWeightUnit.text = weightUnit
        // Only 1 means inches; every other value is labelled and treated as centimetres.
        heightUnit.text = if (heightPrefs == 1) getString(R.string.measurement_in) else getString(R.string.measurement_cm)

        calculateButton.setOnClickListener {
            val currentWeight = currentWeightEdit.text.toString()
            val goalWeight = goalWeightEdit.text.toString()
            val height = heightEdit.text.toString()
            // All three fields must parse as numbers above zero after trimming. Otherwise nothing
            // is sent and a snackbar asks for all the data.
            if (!isNumberParsableAndAboveZero(currentWeight) || !isNumberParsableAndAboveZero(goalWeight)
                    || !isNumberParsableAndAboveZero(height)) {
                showSnackBar(this, getString(R.string.please_enter_all_data))
            } else {
                // The height is converted only when the height preference is 1; centimetres pass
                // through as typed.
                val heightCm = if (heightPrefs == 1) MeasurementConversions.convertInchesToCM(height.toDouble()) else height.toDouble()
                mInterface.setCurrent(toPounds(currentWeight, weightPrefs), toPounds(goalWeight, weightPrefs), heightCm)
            }
        }

        return rootView
    }

    /**
     * Pounds pass through unchanged. Stones go to convertSTtoLB with "0" as its second argument,
     * and any other value is read as kilograms through convertKGtoLB.
     */
    private fun toPounds(weight: String, weightPrefs: Int): Double = when (weightPrefs) {
        1 -> weight.toDouble()
        2 -> MeasurementConversions.convertSTtoLB(weight, "0")
        else -> MeasurementConversions.convertKGtoLB(weight)
    }
}
