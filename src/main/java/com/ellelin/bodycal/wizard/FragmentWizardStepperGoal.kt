/*
 * Collects the user's goal (lose, maintain or gain) and a signed weekly rate as one step of a
 * Stepstone stepper wizard, then hands both to the hosting activity. The goal buttons and the two
 * weekly-rate groups behave like radio groups: click listeners clear the sibling buttons and show
 * or hide the matching rate group. The listeners and the two hide helpers write the shared `goal`
 * and `weekly` fields, and `verifyStep` reads them. `onCreate` must bind the activity first, and
 * `onCreateView` must find the views before it wires the listeners.
 */
package com.ellelin.bodycal.wizard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.wizard.interfaces.WizardInterface
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

class FragmentWizardStepperGoal : Fragment(), Step {
    /**
     * Stays null until `onCreate` succeeds; every call through it uses `?.`, so calls made while
     * it is null are skipped.
     */
    var mInterface: WizardInterface? = null

    var checkBoxLose : AppCompatRadioButton? = null
    var checkBoxMaintain : AppCompatRadioButton? = null
    var checkBoxGain : AppCompatRadioButton? = null

    var checkBoxWeekly1 : AppCompatRadioButton? = null
    var checkBoxWeekly2 : AppCompatRadioButton? = null
    var checkBoxWeekly3 : AppCompatRadioButton? = null
    var checkBoxWeekly4 : AppCompatRadioButton? = null
    var checkBoxWeekly5 : AppCompatRadioButton? = null
    var checkBoxWeekly6 : AppCompatRadioButton? = null

    var titleWeekly1 : AppCompatTextView? = null
    var titleWeekly2 : AppCompatTextView? = null

    /**
     * Holds the text of a goal string resource rather than a code, and `verifyStep` checks only
     * that it is non-empty.
     */
    var goal: String = ""
    /**
     * Negative for the loss boxes (-15, -20, -25) and positive for the gain boxes (10, 15, 20). It
     * is 0 for maintain or when no box in the shown group is checked.
     */
    var weekly: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // If the host activity does not implement the interface, the cast fails here and is
            // rethrown with a message naming the activity and the interface.
            mInterface = activity as WizardInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + WizardInterface::class.java.simpleName)
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =  inflater.inflate(R.layout.wizard_stepper_1_goal, container, false)

        // These fields must be set before `setOnClickListeners` runs, because every listener and
        // hide helper reaches the buttons only through them.
        checkBoxLose = view.findViewById(R.id.checkbox_male)
        checkBoxMaintain = view.findViewById(R.id.checkbox_female)
        checkBoxGain = view.findViewById(R.id.checkbox_gain)


        checkBoxWeekly1 = view.findViewById(R.id.checkbox_activity_1)
        checkBoxWeekly2 = view.findViewById(R.id.checkbox_activity_2)
        checkBoxWeekly3 = view.findViewById(R.id.checkbox_activity_3)
        checkBoxWeekly4 = view.findViewById(R.id.checkbox_activity_5)
        checkBoxWeekly5 = view.findViewById(R.id.checkbox_activity_6)
        checkBoxWeekly6 = view.findViewById(R.id.checkbox_activity_7)

        titleWeekly1 = view.findViewById(R.id.text_calories_title)
        titleWeekly2 = view.findViewById(R.id.text_bulk_title)

        setOnClickListeners()
        hideGainWeekly(true)
        hideLosingWeekly(true)
        goal = getString(R.string.wizard_goal_maintain)

        return view
    }

    override fun verifyStep(): VerificationError? {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        val isVerified = (goal.isNotEmpty())

        // The values reach the activity only when the step passes, so a failed step leaves the
        // activity's earlier values in place. Returning null lets the stepper move on.
        return if(isVerified) {
            mInterface?.setGoal(goal)
            mInterface?.setWeekly(weekly)
            null
        } else {
            // `onError` below shows this message in a snackbar.
            VerificationError(getString(R.string.please_enter_all_data))
        }
    }

    override fun onSelected() {

    }

    override fun onError(error: VerificationError) {
        val errorMessage = error.errorMessage
        showSnackBar(errorMessage)
    }

    private fun setOnClickListeners() {
        goal = getString(R.string.wizard_goal_lose)
        // The listener fires on both checking and unchecking, but only the checked case acts.
        // Clearing a sibling re-enters that sibling's listener, which then sees an unchecked
        // button and does nothing. For example, tapping gain while lose is checked sets `goal` to
        // gain, hides the loss group and shows the gain group, which recomputes `weekly`.
        checkBoxLose?.setOnCheckedChangeListener { compoundButton: CompoundButton, _: Boolean ->
            if(compoundButton.isChecked){
                goal = getString(R.string.wizard_goal_lose)
                checkBoxGain?.isChecked = false
                checkBoxMaintain?.isChecked = false
                hideGainWeekly(true)
                hideLosingWeekly(false)
            }
        }

        // Hiding a group leaves `weekly` untouched, so maintain resets it to 0 itself.
        checkBoxMaintain?.setOnCheckedChangeListener { compoundButton: CompoundButton, _: Boolean ->
            if(compoundButton.isChecked){
                goal = getString(R.string.wizard_goal_maintain)
                checkBoxGain?.isChecked = false
                checkBoxLose?.isChecked = false
                weekly = 0
                hideGainWeekly(true)
                hideLosingWeekly(true)
            }
        }

        checkBoxGain?.setOnCheckedChangeListener { compoundButton: CompoundButton, _: Boolean ->
            if(compoundButton.isChecked){
                goal = getString(R.string.wizard_goal_gain)
                checkBoxLose?.isChecked = false
                checkBoxMaintain?.isChecked = false
                hideGainWeekly(false)
                hideLosingWeekly(true)
            }
        }

        // The loss boxes clear only each other. A loss choice therefore stays checked while its
        // group is hidden, and `hideLosingWeekly(false)` reads it back from there.
        checkBoxWeekly1?.setOnCheckedChangeListener { compoundButton: CompoundButton, _: Boolean ->
            if(compoundButton.isChecked){
                weekly = -15
                checkBoxWeekly2?.isChecked = false
                checkBoxWeekly3?.isChecked = false

            }
        }
        checkBoxWeekly2?.setOnCheckedChangeListener { compoundButton: CompoundButton, _: Boolean ->
            if(compoundButton.isChecked){
                weekly = -20
                checkBoxWeekly3?.isChecked = false
                checkBoxWeekly1?.isChecked = false
            }
        }
        checkBoxWeekly3?.setOnCheckedChangeListener { compoundButton: CompoundButton, _: Boolean ->
            if(compoundButton.isChecked){
                weekly = -25
                checkBoxWeekly2?.isChecked = false
                checkBoxWeekly1?.isChecked = false
            }
        }
        // The gain boxes work like the loss boxes but set positive values and clear only boxes 4
        // to 6.
        checkBoxWeekly4?.setOnCheckedChangeListener { compoundButton: CompoundButton, _: Boolean ->
            if(compoundButton.isChecked){
                weekly = 10
                checkBoxWeekly5?.isChecked = false
                checkBoxWeekly6?.isChecked = false
            }
        }
        checkBoxWeekly5?.setOnCheckedChangeListener { compoundButton: CompoundButton, _: Boolean ->
            if(compoundButton.isChecked){
                weekly = 15
                checkBoxWeekly4?.isChecked = false
                checkBoxWeekly6?.isChecked = false
            }
        }
        checkBoxWeekly6?.setOnCheckedChangeListener { compoundButton: CompoundButton, _: Boolean ->
            if(compoundButton.isChecked){
                weekly = 20
                checkBoxWeekly5?.isChecked = false
                checkBoxWeekly4?.isChecked = false
            }
        }
    }

    /**
     * `GONE` removes the buttons and their title from layout. Hiding neither unchecks the boxes
     * nor changes `weekly`.
     */
    private fun hideLosingWeekly(hide : Boolean) {
        if(hide) {
            checkBoxWeekly1?.visibility = View.GONE
            checkBoxWeekly2?.visibility = View.GONE
            checkBoxWeekly3?.visibility = View.GONE
            titleWeekly1?.visibility = View.GONE
        } else if (!hide) {
            // Showing the group again restores weekly from whichever loss box is still checked. If
            // none is checked, weekly is cleared to 0.
            weekly = 0
            if(checkBoxWeekly1?.isChecked == true) weekly = -15
            if(checkBoxWeekly2?.isChecked == true) weekly = -20
            if(checkBoxWeekly3?.isChecked == true) weekly = -25
            checkBoxWeekly1?.visibility = View.VISIBLE
            checkBoxWeekly2?.visibility = View.VISIBLE
            checkBoxWeekly3?.visibility = View.VISIBLE
            titleWeekly1?.visibility = View.VISIBLE
        }

    }

    /**
     * Mirrors the loss helper. For example, if box 5 was checked before switching away, showing
     * the group again sets `weekly` to 15. With none checked it stays 0. When several boxes are
     * checked, the later `if` wins.
     */
    private fun hideGainWeekly(hide : Boolean) {
        if(hide) {
            checkBoxWeekly4?.visibility = View.GONE
            checkBoxWeekly5?.visibility = View.GONE
            checkBoxWeekly6?.visibility = View.GONE
            titleWeekly2?.visibility = View.GONE
        } else if (!hide) {
            weekly = 0
            if(checkBoxWeekly4?.isChecked == true) weekly = 10
            if(checkBoxWeekly5?.isChecked == true) weekly = 15
            if(checkBoxWeekly6?.isChecked == true) weekly = 20
            checkBoxWeekly4?.visibility = View.VISIBLE
            checkBoxWeekly5?.visibility = View.VISIBLE
            checkBoxWeekly6?.visibility = View.VISIBLE
            titleWeekly2?.visibility = View.VISIBLE
        }
    }

}
