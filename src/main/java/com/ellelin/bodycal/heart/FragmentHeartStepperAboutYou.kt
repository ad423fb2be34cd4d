/*
 * Collects the user's age and gender as a stepper step and sends each change straight to the
 * parent fragment through MacroStepperInterface. onCreate requires the parent fragment to
 * implement that interface. onCreateView binds the age field and two radio buttons, then, when
 * attached to an activity, installs listeners before prefilling from the current Parse user.
 * Because the listeners go in first, prefilling fires them, so the stored age and gender also
 * reach the parent. The radio buttons are kept exclusive by hand, with female as 0 and male as 1.
 */
package com.ellelin.bodycal.heart

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatRadioButton
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.interfaces.MacroStepperInterface
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.showSnackBar
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

import java.util.Date

class FragmentHeartStepperAboutYou : Fragment(), Step {

    var editAge: AppCompatEditText? = null
    var checkboxMale: AppCompatRadioButton? = null
    var checkboxFemale: AppCompatRadioButton? = null

    var mInterface: MacroStepperInterface? = null
    var userGoal: GoalMain? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The step must sit inside a parent fragment implementing MacroStepperInterface, not
        // directly in an activity, or creation throws.
        mInterface = parentFragment as? MacroStepperInterface ?: throw ClassCastException("ParentFragmentmust implement ${MacroStepperInterface::class.java.simpleName}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.stepper_heart_about_you, container, false)

        editAge = view.findViewById<AppCompatEditText>(R.id.edit_age)
        checkboxFemale = view.findViewById<AppCompatRadioButton>(R.id.checkbox_female)
        checkboxMale = view.findViewById<AppCompatRadioButton>(R.id.checkbox_male)

        activity?.let {
            setOnClickListeners()
            getData()
        }

        return view
    }

    private fun setOnClickListeners() {
        // The listener ignores its arguments and reads the button's current state; an unchecked
        // button reports nothing, so only a newly checked one sets the gender.
        checkboxFemale?.setOnCheckedChangeListener { _, _ ->
            checkboxFemale?.let {
                if (it.isChecked) {
                    // Clearing the other button fires its listener as well, but that listener does
                    // nothing because its button is now unchecked.
                    checkboxMale?.isChecked = false
                    mInterface?.setGender(0)
                }
            }
        }

        checkboxMale?.setOnCheckedChangeListener { _, _ ->
            checkboxMale?.let {
                if (it.isChecked) {
                    checkboxFemale?.isChecked = false
                    mInterface?.setGender(1)
                }
            }
        }

        editAge?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Only text parsing to a number above zero is forwarded; empty, zero or
                // non-numeric input sends nothing, so the parent keeps its last age.
                if (s.toString().isNumberParsableAndAboveZero()) {
                    mInterface?.setAge(Integer.parseInt(s.toString()))
                }
            }
        })
    }

    /**
     * Returning null reports no verification error, so this step never blocks on what was entered.
     */
    override fun verifyStep(): VerificationError? {
        return null
    }

    override fun onSelected() {

    }

    override fun onError(error: VerificationError) {
        val errorMessage = error.errorMessage
        showSnackBar(errorMessage)
    }

    private fun getData() {
        mInterface?.let {
            userGoal = it.getUserGoal()

            val currentUser = ParseUser.getCurrentUser() as User
            currentUser.getDOB()?.let {
                // Age in whole years between the stored birth date and now, from
                // ParseUtils.getDiffYears; setting the text triggers the age watcher above.
                editAge?.setText("${ParseUtils.getDiffYears(it, Date())}")
            }

            currentUser.getGender()?.let {
                // Gender codes other than 0 or 1 leave both buttons unchecked.
                when (it) {
                    0 -> checkboxFemale?.isChecked = true
                    1 -> checkboxMale?.isChecked = true
                }
            }

        }
    }
}
