/*
 * Lets the user pick one of three calculation methods through checkboxes that act as a single
 * choice. It shows a body fat field only for the third method. The calculate button hands the
 * chosen number and body fat value to the host activity through WizardInterface. onCreate binds
 * the activity to that interface before onCreateView uses it for the title and the result. The
 * chosen method is a local variable shared by the three checkbox listeners and the button
 * listener.
 */
package com.ellelin.bodycal.old_wizard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.wizard.interfaces.WizardInterface

class FragmentWizardMethod : Fragment() {
    private lateinit var mInterface: WizardInterface

    private lateinit var mBodyFatLinear: LinearLayout
    private lateinit var mBodyFatEdit: EditText

    companion object {
        val LOG_TAG: String = FragmentWizardMethod::class.java.simpleName
        fun newInstance() = FragmentWizardMethod()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        try {
            // A host activity that does not implement WizardInterface fails here, and the
            // exception is rethrown with a message naming the activity.
            mInterface = activity as WizardInterface
        } catch (ce: ClassCastException) {
            throw ClassCastException(getActivity().toString()
                    + " must implement " + WizardInterface::class.java.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_wizard_method, container, false)

        mInterface.setTitle(getString(R.string.wizard_method_title))

        mBodyFatLinear = rootView.findViewById(R.id.body_fat_percent)

        val mifflinCheckBox: AppCompatCheckBox = rootView.findViewById(R.id.method_checkbox_1)
        val harrisCheckBox: AppCompatCheckBox = rootView.findViewById(R.id.method_checkbox_2)
        val katchCheckBox: AppCompatCheckBox = rootView.findViewById(R.id.method_checkbox_3)
        val calculateButton: AppCompatButton = rootView.findViewById(R.id.button_calculate)
        mBodyFatEdit = rootView.findViewById(R.id.wizard_method_edit_body_fat)

        mBodyFatLinear.visibility = View.GONE
        // Starts at 1, so pressing calculate before touching any checkbox sends method 1 with a
        // body fat of 0.0.
        var selectedMethod = 1
        mifflinCheckBox.setOnCheckedChangeListener { _, _ ->
            if (mifflinCheckBox.isChecked) {
                selectedMethod = 1
                // Unchecking the other boxes fires their listeners too, but those act only when
                // their own box is checked, so no loop follows. Unchecking a box by hand changes
                // nothing, so selectedMethod keeps its last value.
                harrisCheckBox.isChecked = false
                katchCheckBox.isChecked = false
                mBodyFatLinear.visibility = View.GONE
            }
        }
        harrisCheckBox.setOnCheckedChangeListener { _, _ ->
            if (harrisCheckBox.isChecked) {
                selectedMethod = 2
                mifflinCheckBox.isChecked = false
                katchCheckBox.isChecked = false
                mBodyFatLinear.visibility = View.GONE
            }
        }
        // Only the Katch method needs the body fat percentage
        katchCheckBox.setOnCheckedChangeListener { _, _ ->
            if (katchCheckBox.isChecked) {
                selectedMethod = 3
                harrisCheckBox.isChecked = false
                mifflinCheckBox.isChecked = false
                mBodyFatLinear.visibility = View.VISIBLE

            }
        }

        calculateButton.setOnClickListener {
            if (selectedMethod == 3) {
                // Body fat is checked only for method 3. Text such as 25 passes and is sent as
                // 25.0, while an empty field or 0 shows the snack bar and sends nothing. Methods 1
                // and 2 always send 0.0.
                if (!isNumberParsableAndAboveZero(mBodyFatEdit.text.toString())) {
                    showSnackBar(this, getString(R.string.please_enter_all_data))
                } else mInterface.setMethod(selectedMethod, mBodyFatEdit.text.toString().toDouble())
            } else mInterface.setMethod(selectedMethod, 0.0)
        }

        return rootView
    }
}
