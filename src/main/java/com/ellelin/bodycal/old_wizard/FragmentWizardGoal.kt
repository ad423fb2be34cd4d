/*
 * Lets the user pick one of three weight goals from mutually exclusive checkboxes and passes the
 * chosen goal string to the host through WizardInterface when Calculate is pressed. The host
 * reference is set in onCreate and must exist before onCreateView, which sets the title through
 * it. The selection lives only in a local variable captured by the listeners, so it is not saved,
 * and it resets to the default each time the view is rebuilt.
 */
package com.ellelin.bodycal.old_wizard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellelin.bodycal.R
import com.ellelin.bodycal.wizard.interfaces.WizardInterface

class FragmentWizardGoal : Fragment() {

    private var mInterface: WizardInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            val activity = activity as WizardInterface
            mInterface = activity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement "
                    + WizardInterface::class.java.simpleName)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_wizard_goal, container, false)
        mInterface!!.setTitle(getString(R.string.wizard_goal_title))
        val goalLostWeight: AppCompatCheckBox = rootView.findViewById(R.id.goal_checkbox_exercise_1)
        val goalMaintainWeight: AppCompatCheckBox = rootView.findViewById(R.id.goal_checkbox_exercise_2)
        val goalGainWeight: AppCompatCheckBox = rootView.findViewById(R.id.goal_checkbox_exercise_3)
        val calculateButton: AppCompatButton = rootView.findViewById(R.id.button_calculate)
        // Defaults to the lose text, so pressing Calculate with no box checked sends that. The
        // value sent is the localized string itself rather than an index, so its text follows the
        // device language.
        var goal: String = getString(R.string.wizard_goal_lose)

        // Each listener acts only when its own box becomes checked, so clearing the other boxes
        // does not loop. Unchecking a box directly keeps the last goal, so Calculate still sends
        // it.
        goalLostWeight.setOnCheckedChangeListener { _, _ ->
            if (goalLostWeight.isChecked) {
                goal = getString(R.string.wizard_goal_lose)
                goalMaintainWeight.isChecked =false
                goalGainWeight.isChecked =false
            }
        }

        goalMaintainWeight.setOnCheckedChangeListener { _, _ ->
            if (goalMaintainWeight.isChecked) {
                goal = getString(R.string.wizard_goal_maintain)
                goalLostWeight.isChecked = false
                goalGainWeight.isChecked = false
            }
        }

        goalGainWeight.setOnCheckedChangeListener { _, _ ->
            if (goalGainWeight.isChecked) {
                goal = getString(R.string.wizard_goal_gain)
                goalMaintainWeight.isChecked =false
                goalLostWeight.isChecked =false
            }
        }

        calculateButton.setOnClickListener {
            mInterface?.setGoal(goal)
        }
        return rootView
    }

    companion object {
        val LOG_TAG = FragmentWizardGoal::class.java.simpleName
        fun newInstance(): FragmentWizardGoal {
            return FragmentWizardGoal()
        }
    }


}
