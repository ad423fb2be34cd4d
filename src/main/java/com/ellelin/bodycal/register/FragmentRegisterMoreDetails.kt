/*
 * Collects the current Parse user's name, date of birth and gender on a registration screen and
 * saves them to that user. onCreateView binds the views, loads the logged-in user, shows its
 * stored name and gender, then wires the listeners. Picking a date in the dialog writes the date
 * of birth straight into mUser and shows it in the field. Pressing register checks the name and
 * date text, sets name and gender on the same mUser, and saves it in the background, opening
 * SplashActivity on success.
 */
package com.ellelin.bodycal.register

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.ProgressBar

import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.login.interfaces.LoginInterface
import com.ellelin.bodycal.main.SplashActivity
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.showSnackBar
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class FragmentRegisterMoreDetails : Fragment(), DatePickerDialog.OnDateSetListener {

    private var mLoginInterface: LoginInterface? = null
    lateinit var mProgress: ProgressBar
    lateinit var mNameInputField: TextInputLayout

    lateinit var mDOBInputField: TextInputLayout
    lateinit var mMaleCheck: CheckBox
    private lateinit var mFemaleCheck: CheckBox
    /**
     * Set by any failed check during one register click and reset at the end of that click, so
     * each click starts with no error.
     */
    var mLoginError = false
    lateinit var mRegisterButton: Button
    /**
     * Shared by every pick in the date dialog, so each pick overwrites the date fields of this one
     * instance.
     */
    private val myCalendar = Calendar.getInstance()
    var mUser: User = User()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // The host activity must implement LoginInterface; any other host fails here at
            // creation with a ClassCastException naming the activity.
            mLoginInterface = activity as LoginInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement LoginActivity")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_register_more, container, false)
        mNameInputField = v.findViewById(R.id.name_text_input_layout)
        mDOBInputField = v.findViewById(R.id.dob_input_layout)
        mMaleCheck = v.findViewById(R.id.checkbox_male)
        mFemaleCheck = v.findViewById(R.id.checkbox_female)
        mRegisterButton = v.findViewById(R.id.button_register)
        mProgress = v.findViewById(R.id.register_progress)
        mProgress.indeterminateDrawable.setColorFilter(-1, PorterDuff.Mode.MULTIPLY)
        // A cast of a missing user to the non-null User type throws, so this screen needs a
        // logged-in user before it is shown.
        mUser = ParseUser.getCurrentUser() as User
        populateFields()
        addClickListeners()
        return v
    }

    private fun populateFields() {
        mUser.ifNotNull {
            // Gender: 0 = female, 1 = male
            when (it.getGender()) {
                    0 -> mFemaleCheck.isChecked = true
                    1 -> mMaleCheck.isChecked = true
            }
            // The layout must wrap an EditText, or the !! throws.
            mNameInputField.editText!!.setText(it.getName())
        }
    }

    private fun addClickListeners() {
        mNameInputField.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clears the "enter your name" error as soon as the user types.
                mNameInputField.isErrorEnabled = false
            }
        })
        // Checking one box unchecks the other, so at most one is checked; unchecking a box does
        // not check the other, so both can end up empty.
        mMaleCheck.setOnCheckedChangeListener { _, _ ->
            if (mMaleCheck.isChecked) {
                mFemaleCheck.isChecked = false
            }
        }
        mFemaleCheck.setOnCheckedChangeListener { _, _ ->
            if (mFemaleCheck.isChecked) {
                mMaleCheck.isChecked = false
            }
        }
        mDOBInputField.setOnClickListener{openDatePicker()}
        // Both the layout and its inner field listen, so a tap on either opens the picker.
        mDOBInputField.editText!!.setOnClickListener{openDatePicker()}

        mRegisterButton.setOnClickListener {
            activity?.let { it.hideKeyboard() }
            mProgress.visibility = View.VISIBLE
            mProgress.animate()
            // The button stays disabled while the save runs; it is re-enabled only when validation
            // or the save fails, since success leaves for SplashActivity.
            mRegisterButton.isEnabled = false
            if (mNameInputField.editText!!.text.isEmpty()) {
                mNameInputField.error = getString(R.string.please_tell_us_your_name)
                mNameInputField.isErrorEnabled = true
                mLoginError = true
            } else {
                mNameInputField.isErrorEnabled = false
                mUser.setName(mNameInputField.editText!!.text.toString())
            }

            // Only the field text is checked here; the date itself was already stored in mUser
            // when it was picked.
            if (mDOBInputField.editText!!.text.isEmpty()) {
                mDOBInputField.error = getString(R.string.please_enter_dob)
                mDOBInputField.isErrorEnabled = true
                mLoginError = true
            } else {
                mDOBInputField.isErrorEnabled = false
            }

            // Anything but a checked male box saves 0, so with neither box checked the gender
            // becomes 0 (female).
            if (mMaleCheck.isChecked) {
               mUser.setGender(1)
            } else {
                mUser.setGender(0)
            }

            // The name may already be set on mUser even when the date check failed, but nothing is
            // saved until a click passes both checks.
            if (!mLoginError) {
                mUser.saveInBackground { e ->
                    if (e != null) {
                        mProgress.visibility = View.GONE
                        mRegisterButton.isEnabled = true
                        // On failure the spinner hides and the button comes back, so the user can
                        // retry.
                        showSnackBar(this@FragmentRegisterMoreDetails, e.message.toString())
                        return@saveInBackground
                    }
                    activity?.let {
                        val intent = Intent(it, SplashActivity::class.java)
                        startActivity(intent)
                    }

                }
            } else {
                mProgress.visibility = View.GONE
                mRegisterButton.isEnabled = true
            }
            // Runs right after the save starts, before its callback, so it only resets the checks
            // and does not depend on the save result.
            mLoginError = false
        }


    }

    private fun openDatePicker() {
        activity?.let { it.hideKeyboard() }
        // The callback stores monthOfYear straight into Calendar.MONTH, so it treats months as
        // zero-based; the dialog opens on the year 1990.
        val dialog = DatePickerFragmentDialog.newInstance(
             {_, year, monthOfYear, dayOfMonth ->
                 myCalendar[Calendar.YEAR] = year
                 myCalendar[Calendar.MONTH] = monthOfYear
                 myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                 val myFormat = ParseUtils.PARSE_DATE_FORMAT
                 val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)
                 // The chosen date is formatted with PARSE_DATE_FORMAT and parsed back by
                 // ParseUtils for storage, while the field shows the same string converted by
                 // getDiaryDateFromDate.
                 mUser.setDOB(ParseUtils.getParseDateFromString(sdf.format(myCalendar.time)))
                 mDOBInputField.editText!!.setText(ParseUtils.getDiaryDateFromDate(sdf.format(myCalendar.time)))
             }, 1990, 1, 1)
            dialog.show(fragmentManager, "tag")
        }


    /**
     * Shows the date in the device's medium date style and clears the error, but unlike the picker
     * callback it does not change mUser.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        val cal = GregorianCalendar(year, month, day)
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
        mDOBInputField.editText!!.setText(dateFormat.format(cal.time))
        mDOBInputField.isErrorEnabled = false
    }

    companion object {

        val LOG_TAG: String = FragmentRegisterMoreDetails::class.java.simpleName

        /**
         * Gives the fragment an empty arguments bundle.
         */
        fun newInstance(): FragmentRegisterMoreDetails {
            val fragment = FragmentRegisterMoreDetails()

            val args = Bundle()
            fragment.arguments = args

            return fragment
        }
        var ARGS_WIZARD = "ARGS_WIZARD"

    }

}
