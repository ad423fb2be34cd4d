/*
 * A wizard step in which the user picks whether to lose, maintain or gain weight and, for lose or
 * gain, one of three weekly rates. onCreate binds the parent fragment as a MacroStepperInterface.
 * onCreateView finds the radio buttons, attaches their listeners, hides both rate groups and sets
 * a default goal. getData then restores the selection from the interface's stored goal. The chosen
 * values live in the shared fields goal and weekly, which the listeners and the two hide helpers
 * rewrite as buttons change.
 */
package com.ellelin.bodycal.macro.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.interfaces.MacroStepperInterface
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.utils.showSnackBar
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

/**
 * Acts as one page of the stepstone stepper, so the stepper calls verifyStep, onError and
 * onSelected.
 */
class FragmentMacroStepperGoal : Fragment(), Step {

  /**
   * Set only in onCreate from the parent fragment; the restore in getData reads the saved goal
   * through it.
   */
  var mInterface: MacroStepperInterface? = null
  var userGoal : GoalMain? = null

  /**
   * The three goal buttons are kept mutually exclusive by their listeners, which uncheck the other
   * two when one becomes checked.
   */
  var checkBoxLose : AppCompatRadioButton? = null
  var checkBoxMaintain : AppCompatRadioButton? = null
  var checkBoxGain : AppCompatRadioButton? = null

  /**
   * Buttons 1 to 3 form the losing group (-15, -20, -25) and buttons 4 to 6 form the gain group
   * (10, 15, 20); each group is exclusive only within itself.
   */
  var checkBoxWeekly1 : AppCompatRadioButton? = null
  var checkBoxWeekly2 : AppCompatRadioButton? = null
  var checkBoxWeekly3 : AppCompatRadioButton? = null
  var checkBoxWeekly4 : AppCompatRadioButton? = null
  var checkBoxWeekly5 : AppCompatRadioButton? = null
  var checkBoxWeekly6 : AppCompatRadioButton? = null

  /**
   * titleWeekly1 heads the losing group and titleWeekly2 heads the gain group; each is shown and
   * hidden together with its buttons.
   */
  var titleWeekly1 : AppCompatTextView? = null
  var titleWeekly2 : AppCompatTextView? = null

  /**
   * Signed weekly rate: getData reads a negative value as lose, zero as maintain and a positive
   * value as gain. It stays null until it is restored or chosen.
   */
  var weekly : Int? = null
  /**
   * Holds the localized text of a string resource, so its content depends on the device language.
   */
  var goal : String = ""

  /**
   * If the parent fragment does not implement the interface, the cast failure is rethrown with a
   * message that names the interface.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    try {
      mInterface = parentFragment as MacroStepperInterface
    } catch (e: ClassCastException) {
      throw ClassCastException("ParentFragmentmust implement " + MacroStepperInterface::class.java.simpleName)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    //Inflate the layout for this fragment
    val mView = inflater.inflate(R.layout.wizard_stepper_1_goal, container, false)

    // Fill in your views here ///////////////////////////////////////////////////////////////
    checkBoxLose = mView.findViewById(R.id.checkbox_male) as AppCompatRadioButton?
    checkBoxMaintain = mView.findViewById(R.id.checkbox_female) as AppCompatRadioButton?
    checkBoxGain = mView.findViewById(R.id.checkbox_gain) as AppCompatRadioButton?


    checkBoxWeekly1 = mView.findViewById(R.id.checkbox_activity_1) as AppCompatRadioButton?
    checkBoxWeekly2 = mView.findViewById(R.id.checkbox_activity_2) as AppCompatRadioButton?
    checkBoxWeekly3 = mView.findViewById(R.id.checkbox_activity_3) as AppCompatRadioButton?
    checkBoxWeekly4 = mView.findViewById(R.id.checkbox_activity_5) as AppCompatRadioButton?
    checkBoxWeekly5 = mView.findViewById(R.id.checkbox_activity_6) as AppCompatRadioButton?
    checkBoxWeekly6 = mView.findViewById(R.id.checkbox_activity_7) as AppCompatRadioButton?

    titleWeekly1 = mView.findViewById(R.id.text_calories_title) as AppCompatTextView?
    titleWeekly2 = mView.findViewById(R.id.text_bulk_title) as AppCompatTextView?

    setOnClickListeners()

    // Both rate groups start hidden; getData shows at most one of them, chosen by the sign of the
    // stored rate.
    hideGainWeekly(true)
    hideLosingWeekly(true)

    // DEFAULT VALUE
    goal = getString(R.string.wizard_goal_maintain)
    // Runs after the listeners are attached, so the isChecked assignments in getData fire them;
    // those listeners update goal and weekly, uncheck sibling buttons and toggle the groups.
    getData()


    return mView
  }

  /**
   * Example: a stored weeklyChange of -20 sets the lose goal and shows the losing group. Checking
   * button 2 then makes its listener set weekly to -20 and uncheck buttons 1 and 3. Checking lose
   * makes its listener call hideLosingWeekly(false), which rereads button 2 and keeps -20.
   */
  private fun getData(){
    mInterface?.let {
      userGoal = it.getUserGoal()
      weekly = userGoal?.weeklyChange
      // When the stored rate is null, nothing is restored and the maintain default stays, with
      // both groups hidden.
      weekly?.let {
        if (it<0){
          goal = getString(R.string.wizard_goal_lose)
          hideGainWeekly(true)
          hideLosingWeekly(false)
        } else if (it==0){
          goal = getString(R.string.wizard_goal_maintain)
          hideGainWeekly(true)
          hideLosingWeekly(true)
        } else {
          goal = getString(R.string.wizard_goal_gain)
          hideGainWeekly(false)
          hideLosingWeekly(true)
        }
        // Zero, or any rate outside the six listed, matches no branch here, so no button is
        // checked; only goal and group visibility follow from the sign.
        when (it){
          -15 -> {
            checkBoxWeekly1?.isChecked = true
            checkBoxLose?.isChecked = true
            checkBoxMaintain?.isChecked = false
          }
          -20 -> {
            checkBoxWeekly2?.isChecked = true
            checkBoxLose?.isChecked = true
            checkBoxMaintain?.isChecked = false
          }
          -25 -> {
            checkBoxWeekly3?.isChecked = true
            checkBoxLose?.isChecked = true
            checkBoxMaintain?.isChecked = false
          }
          10 -> {
            checkBoxWeekly4?.isChecked = true
            checkBoxGain?.isChecked = true
            checkBoxMaintain?.isChecked = false
          }
          15 -> {
            checkBoxWeekly5?.isChecked = true
            checkBoxGain?.isChecked = true
            checkBoxMaintain?.isChecked = false
          }
          20 -> {
            checkBoxWeekly6?.isChecked = true
            checkBoxGain?.isChecked = true
            checkBoxMaintain?.isChecked = false
          }
        }
      }

    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  ///// STEP FUNCTIONS
  ////////////////////////////////////////////////////////////////////////////////////////////
  override fun verifyStep(): VerificationError? {
    //return null if the user can go to the next step, create a new VerificationError instance otherwise
    return null

  }

  /**
   * Shows the stepper's verification message in a snackbar anchored to this fragment.
   */
  override fun onError(error: VerificationError) {
    // Show the error inside the fragment
    showSnackBar(this, error.errorMessage)
  }

  /**
   * Needs no work when the step becomes visible.
   */
  override fun onSelected() {
  }

  /**
   * Attaches one listener per button; the listeners share the goal and weekly fields with getData
   * and the hide helpers.
   */
  private fun setOnClickListeners(){
    goal = getString(R.string.wizard_goal_lose)
    checkBoxLose?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
      override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
        // Acts only when a button becomes checked, so unchecks done by sibling listeners are
        // ignored and the mutual unchecking does not bounce back and forth.
        if (compoundButton!!.isChecked){
          goal = getString(R.string.wizard_goal_lose)
          checkBoxGain?.isChecked = false
          checkBoxMaintain?.isChecked = false

          hideGainWeekly(true)
          hideLosingWeekly(false)
        }
      }
    })

    checkBoxMaintain?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
      override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
        if (compoundButton!!.isChecked){
          goal = getString(R.string.wizard_goal_maintain)
          checkBoxGain?.isChecked = false
          checkBoxLose?.isChecked = false

          // Maintain has no rate group, so its rate is set directly to 0 instead of being read
          // from a button.
          weekly = 0
          hideGainWeekly(true)
          hideLosingWeekly(true)
        }
      }
    })

    checkBoxGain?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
      override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
        if (compoundButton!!.isChecked){
          goal = getString(R.string.wizard_goal_gain)
          checkBoxLose?.isChecked = false
          checkBoxMaintain?.isChecked = false

          hideGainWeekly(false)
          hideLosingWeekly(true)
        }
      }
    })

    // Each rate listener unchecks only the other two buttons in its own group; a choice in the
    // hidden group stays checked and is reread if that group is shown again.
    checkBoxWeekly1?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
      override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
        if (compoundButton!!.isChecked){
          weekly = -15
          checkBoxWeekly2?.isChecked = false
          checkBoxWeekly3?.isChecked = false
        }
      }
    })

    checkBoxWeekly2?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
      override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
        if (compoundButton!!.isChecked){
          weekly = -20
          checkBoxWeekly3?.isChecked = false
          checkBoxWeekly1?.isChecked = false
        }
      }
    })

    checkBoxWeekly3?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
      override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
        if (compoundButton!!.isChecked){
          weekly = -25
          checkBoxWeekly2?.isChecked = false
          checkBoxWeekly1?.isChecked = false
        }
      }
    })

    checkBoxWeekly4?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
      override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
        if (compoundButton!!.isChecked){
          weekly = 10
          checkBoxWeekly5?.isChecked = false
          checkBoxWeekly6?.isChecked = false
        }
      }
    })

    checkBoxWeekly5?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
      override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
        if (compoundButton!!.isChecked){
          weekly = 15
          checkBoxWeekly4?.isChecked = false
          checkBoxWeekly6?.isChecked = false
        }
      }
    })

    checkBoxWeekly6?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
      override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
        if (compoundButton!!.isChecked){
          weekly = 20
          checkBoxWeekly5?.isChecked = false
          checkBoxWeekly4?.isChecked = false
        }
      }
    })

  }

  /**
   * When showing the group, weekly is first rederived from whichever losing button is checked, so
   * a rate chosen earlier comes back. Example: gain at 15, then lose with button 3 still checked,
   * gives -25. If no button is checked, weekly keeps its previous value.
   */
  private fun hideLosingWeekly(hide: Boolean){
    if (hide){
      checkBoxWeekly1?.visibility = View.GONE
      checkBoxWeekly2?.visibility = View.GONE
      checkBoxWeekly3?.visibility = View.GONE
      titleWeekly1?.visibility = View.GONE
    } else {
      if (checkBoxWeekly1?.isChecked == true) weekly = -15
      if (checkBoxWeekly2?.isChecked == true) weekly = -20
      if (checkBoxWeekly3?.isChecked == true) weekly = -25

      checkBoxWeekly1?.visibility = View.VISIBLE
      checkBoxWeekly2?.visibility = View.VISIBLE
      checkBoxWeekly3?.visibility = View.VISIBLE
      titleWeekly1?.visibility = View.VISIBLE
    }
  }

  /**
   * Mirrors hideLosingWeekly for the gain group: showing it resets weekly to 10, 15 or 20 from the
   * checked button, if any.
   */
  private fun hideGainWeekly(hide: Boolean){
    if (hide){
      checkBoxWeekly4?.visibility = View.GONE
      checkBoxWeekly5?.visibility = View.GONE
      checkBoxWeekly6?.visibility = View.GONE
      titleWeekly2?.visibility = View.GONE
    } else {
      if (checkBoxWeekly4?.isChecked == true) weekly = 10
      if (checkBoxWeekly5?.isChecked == true) weekly = 15
      if (checkBoxWeekly6?.isChecked == true) weekly = 20

      checkBoxWeekly4?.visibility = View.VISIBLE
      checkBoxWeekly5?.visibility = View.VISIBLE
      checkBoxWeekly6?.visibility = View.VISIBLE
      titleWeekly2?.visibility = View.VISIBLE
    }
  }



}
