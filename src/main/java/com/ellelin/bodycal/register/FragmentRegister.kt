/*
 * Shows a sign-up form and turns its input into a Parse user account. onCreateView fills the
 * shared mUser with defaults, binds the views and wires their listeners. The register button runs
 * the empty-field checks and then validateUsersText, which copy accepted values into mUser. Any
 * failed check sets mLoginError. When every check passes, the button calls signUpInBackground, and
 * its callback either opens SplashActivity or shows the server's error.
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
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.ProgressBar
import com.parse.ParseException
import com.parse.SignUpCallback
import com.ellelin.bodycal.R
import com.ellelin.bodycal.login.interfaces.LoginInterface
import com.ellelin.bodycal.main.SplashActivity
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.showSnackBar
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class FragmentRegister : Fragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Bound in onCreateView, so these views must not be touched before the view is created.
     */
    lateinit var mNameInputField : TextInputLayout
    lateinit var mUsernameInputField: TextInputLayout
    lateinit var mDOBInputField : TextInputLayout
    lateinit var mMaleCheck: CheckBox
    private lateinit var mFemaleCheck: CheckBox
    lateinit var mEmailInputField: TextInputLayout
    lateinit var mPasswordInputField: TextInputLayout
    lateinit var mPasswordConfirmInputField: TextInputLayout
    lateinit var mRegisterButton: Button
    lateinit var mProgress: ProgressBar
    /**
     * Holds the chosen birth date between picker callbacks; only the year, month and day are
     * overwritten on each pick.
     */
    private val myCalendar = Calendar.getInstance()

    private var mLoginInterface: LoginInterface? = null

    /**
     * Set by any failed check during one register click and reset to false at the end of that
     * click, so the next click starts clean.
     */
    var mLoginError : Boolean = false

    /**
     * The one user object filled across clicks; a field that passed on an earlier click keeps its
     * value even if a later click fails.
     */
    val mUser : User = User()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The host activity must implement LoginInterface, or the fragment fails in onCreate
            // with a ClassCastException that names the activity.
            mLoginInterface = activity as LoginInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement LoginActivity")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_register, container, false)

        // Defaults exist before any input, so signing up without a picked date would send the
        // current date as dob; the DOB emptiness check on the register button blocks that case.
        mUser.dob = Date()
        mUser.gender = 0
        mUser.name = ""
        mUser.displayPicture = ""
        mUser.firebaseID = ""
        mUser.height = (150.0)

        mNameInputField = v.findViewById(R.id.name_text_input_layout)
        mUsernameInputField = v.findViewById(R.id.input_days_exercising)
        mDOBInputField = v.findViewById(R.id.dob_input_layout)
        mMaleCheck = v.findViewById(R.id.checkbox_male)
        mFemaleCheck = v.findViewById(R.id.checkbox_female)
        mEmailInputField = v.findViewById(R.id.email_text_input_layout)
        mPasswordInputField = v.findViewById(R.id.password_text_input_layout)
        mPasswordConfirmInputField = v.findViewById(R.id.password_confirm_text_input_layout)
        mRegisterButton = v.findViewById(R.id.button_register)
        mProgress = v.findViewById(R.id.register_progress)

        mProgress.indeterminateDrawable.setColorFilter(-1, PorterDuff.Mode.MULTIPLY)

        addClickListeners()

        return v
    }

    private fun addClickListeners() {

        // The two gender boxes exclude each other only when one is checked; unchecking leaves both
        // empty, which later maps to gender 0.
        mMaleCheck.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (mMaleCheck.isChecked) {
                    mFemaleCheck.isChecked = false
                }
            }
        })

        mFemaleCheck.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (mFemaleCheck.isChecked) {
                    mMaleCheck.isChecked = (false)
                }
            }
        })

        // Each text watcher hides its field's error as soon as the user edits, so a stale message
        // does not stay after a correction.
        mNameInputField.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mNameInputField.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        mUsernameInputField.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mUsernameInputField.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        mEmailInputField.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mEmailInputField.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        mPasswordInputField.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mPasswordInputField.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        mPasswordConfirmInputField.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mPasswordConfirmInputField.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Both the layout and its inner edit text open the picker, so a tap on either part of the
        // DOB field works.
        mDOBInputField.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view : View) {
                openDatePicker()
            }
        })

        mDOBInputField.editText!!.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view : View) {
                openDatePicker()
            }
        })



        mRegisterButton.setOnClickListener({
            // Progress shows and the button is disabled at once, so a second tap cannot start a
            // parallel sign-up while the checks or the network call run.
            activity?.let { it.hideKeyboard() }
            mProgress.setVisibility(View.VISIBLE)
            mProgress.animate()
            mRegisterButton.setEnabled(false)

            // Every empty check runs without returning early, so all empty fields show their
            // errors together; each failure only sets mLoginError to true.
            if (mNameInputField.editText!!.text.isEmpty()) {
                mNameInputField.setError(getString(R.string.please_tell_us_your_name))
                mNameInputField.setErrorEnabled(true)
                mLoginError = (true)
            }
            else
            {
                mNameInputField.setErrorEnabled(false)
                mUser.name = (mNameInputField.editText!!.text.toString())
            }
            if (mUsernameInputField.editText!!.text.isEmpty()) {
                mUsernameInputField.setError(getString(R.string.login_username_error))
                mUsernameInputField.setErrorEnabled(true)
                mLoginError = (true)
            }
            else
            {
                mUsernameInputField.setErrorEnabled(false)
                // Usernames are stored in lower case, so "Alice" and "alice" map to the same
                // account name.
                mUser.setUsername(mUsernameInputField.editText!!.text.toString().toLowerCase())
            }
            if (mEmailInputField.getEditText()!!.getText().isEmpty()) {
                mEmailInputField.setError(getString(R.string.please_enter_email))
                mEmailInputField.setErrorEnabled(true)
                mLoginError = (true)
            }
            else {
                mEmailInputField.setErrorEnabled(false)
            }
            if (mDOBInputField.editText!!.text.isEmpty()) {
                mDOBInputField.error = getString(R.string.please_enter_dob)
                mDOBInputField.isErrorEnabled = true
                mLoginError = (true)
            }
            else {
                mDOBInputField.isErrorEnabled = false
            }
            if (mPasswordInputField.editText!!.text.isEmpty()) {
                mPasswordInputField.error = resources.getString(R.string.login_confirm_password_error)
                mPasswordInputField.isErrorEnabled = true
                mLoginError = (true)
            }
            else {
                mPasswordInputField.isErrorEnabled = false
            }
            if (mPasswordConfirmInputField.editText!!.text.isEmpty()) {
                mPasswordConfirmInputField.error = resources.getString(R.string.login_password_error)
                mPasswordConfirmInputField.isErrorEnabled = true
                mLoginError = (true)
            }
            else {
                mPasswordConfirmInputField.isErrorEnabled = false
            }

            // Format checks run only when no field is empty; for example, an empty name with an
            // invalid email shows only the name error until the name is filled.
            if(!mLoginError) {
                validateUsersText()
            }

            // Only the male box gives 1; female and neither both give 0.
            if (mMaleCheck.isChecked)
                mUser.gender = (1)
            else
                mUser.gender = (0)

            mUser.displayPicture = ""

            if (!mLoginError) {
                // The callback re-enables the button and hides progress in both outcomes; on
                // success it starts SplashActivity, otherwise it shows the exception message in a
                // snack bar.
                mUser.signUpInBackground(object : SignUpCallback {
                    override fun done(e: ParseException?) {
                        mProgress.setVisibility(View.GONE)
                        mRegisterButton.setEnabled(true)
                        if (e == null) {
                            val intent = Intent(activity, SplashActivity::class.java)
                            startActivity(intent)
                        } else {
                            showSnackBar(this@FragmentRegister, e.message.toString())
                        }
                    }
                })
            }
            else
            {
                // On a failed check no request is made, so the UI is restored here instead of in
                // the callback.
                mProgress.setVisibility(View.GONE)
                mRegisterButton.setEnabled(true)
            }
            // The reset runs right after the request is queued, not after it finishes; the
            // callback does not read mLoginError.
            mLoginError = false
        })

    }

    private fun openDatePicker() {
        activity?.let { it.hideKeyboard() }
        // The chosen date goes through a string: myCalendar is formatted with
        // ParseUtils.PARSE_DATE_FORMAT in English, parsed back into mUser.dob, and the same string
        // is turned into the display text for the field.
        val dialog = DatePickerFragmentDialog.newInstance(object : DatePickerFragmentDialog.OnDateSetListener {
            override fun onDateSet(view: DatePickerFragmentDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                val myFormat = ParseUtils.PARSE_DATE_FORMAT
                // A fixed English locale keeps the formatted string independent of the device
                // language, so the parse on the next line reads it the same way everywhere.
                val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)

                mUser.dob = (ParseUtils.getParseDateFromString(sdf.format(myCalendar.time)))

                // Filling the edit text also satisfies the DOB emptiness check on the register
                // button.
                mDOBInputField.editText!!.setText(ParseUtils.getDiaryDateFromDate(sdf.format(myCalendar.time)))
            }
        }, 1990, 1, 1)

        dialog.show(fragmentManager, "tag")
    }

    /**
     * Runs only after every field is known to be non-empty, so the length check on the email is
     * always true on this path.
     */
    fun validateUsersText() {
        // The password is copied into mUser only when both entries match exactly, including case;
        // on a mismatch mUser keeps whatever password it held before.
        if (!(mPasswordInputField.editText!!.text.toString() == mPasswordConfirmInputField.editText!!.text.toString())) {
            mPasswordConfirmInputField.error = resources.getString(R.string.login_passwords_no_match)
            mPasswordConfirmInputField.isErrorEnabled = true
            mLoginError = (true)
        }
        else
        {
            mUser.setPassword(mPasswordInputField.editText!!.text.toString())
            mPasswordConfirmInputField.isErrorEnabled = false
        }
        if (mEmailInputField.editText!!.text.length > 0) {
            if (!Utils.validateEmailAddress(mEmailInputField.editText!!.text.toString())) {
                mEmailInputField.error = resources.getString(R.string.valid_email)
                mEmailInputField.isErrorEnabled = true
                mLoginError = (true)
                // Returning early leaves mUser.email unchanged for an invalid address; mLoginError
                // is already true, so no sign-up happens.
                return
            }
        }
        mUser.email = (mEmailInputField.editText!!.text.toString().toLowerCase())
        mEmailInputField.isErrorEnabled = false

    }


    /**
     * Handles a framework DatePickerDialog result. It writes only the field text, in the device's
     * default-locale medium date style, and does not change mUser.dob or myCalendar.
     */
    override fun onDateSet(view: DatePicker?, yearL: Int, monthL: Int, dayOfMonthL: Int) {
        val cal = GregorianCalendar(yearL, monthL, dayOfMonthL)
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
        // GregorianCalendar months here are zero-based, so monthL 0 is January.
        mDOBInputField.editText!!.setText(dateFormat.format(cal.getTime()))
        mDOBInputField.setErrorEnabled(false)
    }

    companion object {

        val ARGS_WIZARD = "ARGS_WIZARD"


        /**
         * Attaches an empty arguments bundle; ARGS_WIZARD is declared but not put into it here.
         */
        fun newInstance(): FragmentRegister {
            val fragment = FragmentRegister()
            val args = Bundle()
            fragment.arguments = args
            return fragment

        }
    }
}
