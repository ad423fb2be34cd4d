/*
 * Runs a sign-up form that fills in the current Parse user with a name, an email and a password,
 * then signs that user up in the background. onCreateView binds the four input layouts, the button
 * and the spinner, and takes the current user. It then calls addClickListeners, which hooks up the
 * text watchers and the button handler. The button handler checks for empty fields and then calls
 * validateUsersText. Both record failures in the shared mLoginError flag, which decides whether
 * signUpInBackground runs and is reset at the end of every click. On success SplashActivity is
 * started; on failure the message is shown in a snackbar and the form becomes usable again.
 */
package com.ellelin.bodycal.register

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import com.parse.ParseUser
import com.parse.SignUpCallback
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.SplashActivity
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.showSnackBar

class
FragmentRegisterAnon : Fragment() {
    private lateinit var mProgress: ProgressBar
    private lateinit var mRegisterButton: Button
    private lateinit var mNameInputField: TextInputLayout
    private lateinit var mEmailInputField: TextInputLayout
    private lateinit var mPasswordConfirmInputField: TextInputLayout
    private lateinit var mPasswordInputField: TextInputLayout
    // Replaced in onCreateView by the current user, and written to field by field as each check
    // passes, so values from a failed attempt can stay on it until the next click overwrites them.
    private var mUser: User = User()
    // Any failed check during one click sets this to true; it is read before sign-up and cleared
    // at the end of the same click, so each attempt starts clean.
    private var mLoginError = false

    /**
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment.onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_anon_sign_up, container, false)

        mNameInputField = v.findViewById(R.id.name_text_input_layout)
        mEmailInputField = v.findViewById(R.id.email_text_input_layout)
        mPasswordInputField = v.findViewById(R.id.password_input_layout)
        mPasswordConfirmInputField = v.findViewById(R.id.password_confirm_input_layout)
        mRegisterButton = v.findViewById(R.id.button_register)
        mProgress = v.findViewById(R.id.register_progress)
        // -0x1 has every bit set, which as an ARGB int is opaque white; MULTIPLY tints the
        // indeterminate spinner drawable with it.
        mProgress.getIndeterminateDrawable().setColorFilter(-0x1, android.graphics.PorterDuff.Mode.MULTIPLY)
        // Needs a current user that is a User: the cast is to a non-null type, and sign-up is
        // later called on this same object rather than on a new one.
        mUser = ParseUser.getCurrentUser() as User

        addClickListeners()

        return v
    }

    /**
     * Method to check editText fields and remove errors for those fields if any.
     */
    private fun addClickListeners() {
        // Typing into a field clears the error left by the last click, so errors vanish as soon as
        // the user edits.
        mNameInputField.getEditText()?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mNameInputField.setErrorEnabled(false)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })

        mEmailInputField.getEditText()?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mEmailInputField.setErrorEnabled(false)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })

        mPasswordInputField.getEditText()!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mPasswordInputField.setErrorEnabled(false)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })

        mPasswordConfirmInputField.getEditText()!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mPasswordConfirmInputField.setErrorEnabled(false)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })

        // The spinner is shown and the button disabled before any check; every path that does not
        // reach a successful sign-up turns them back.
        mRegisterButton.setOnClickListener {
            activity?.hideKeyboard()

            mProgress.visibility = View.VISIBLE
            mProgress.animate()
            mRegisterButton.isEnabled = false

            // The four empty checks never stop early, so one click can flag every blank field at
            // once, for example both name and email.
            if (mNameInputField.getEditText()!!.text.length == 0) {
                mNameInputField.setError(getString(R.string.error_username))
                mNameInputField.setErrorEnabled(true)
                mLoginError = true
            } else {
                mNameInputField.setErrorEnabled(false)
                // Stored lowercased, so "Anna" becomes the username "anna".
                mUser.username = mNameInputField.getEditText()!!.text.toString().toLowerCase()
            }

            if (mEmailInputField.getEditText()!!.text.length == 0) {
                mEmailInputField.setError(getString(R.string.error_email))
                mEmailInputField.setErrorEnabled(true)
                mLoginError = true
            } else {
                mEmailInputField.setErrorEnabled(false)
                mUser.email = mEmailInputField.getEditText()!!.text.toString()
            }


            if (mPasswordInputField.getEditText()!!.text.length == 0) {
                mPasswordInputField.setError(resources
                        .getString(R.string.login_confirm_password_error))
                mPasswordInputField.setErrorEnabled(true)
                mLoginError = true
            } else {
                mPasswordInputField.setErrorEnabled(false)
            }

            if (mPasswordConfirmInputField.getEditText()!!.text.length == 0) {
                mPasswordConfirmInputField.setError(resources
                        .getString(R.string.login_password_error))
                mPasswordConfirmInputField.setErrorEnabled(true)
                mLoginError = true
            } else {
                mPasswordConfirmInputField.setErrorEnabled(false)
            }

            // Runs even after empty checks failed. Two blank passwords count as matching there,
            // but the flag is already true, so sign-up still does not start.
            validateUsersText()

            if (!mLoginError) {
                // The callback runs later, after mLoginError has already been reset. A non-null
                // exception restores the form; otherwise SplashActivity starts only while the
                // fragment still has an activity.
                mUser.signUpInBackground(SignUpCallback { e ->
                    if (e != null) {
                        mProgress.visibility = View.GONE
                        mRegisterButton.isEnabled = true
                        showSnackBar(this@FragmentRegisterAnon, e.message.toString())
                        return@SignUpCallback
                    }
                    activity?.let {
                        val intent = Intent(it, SplashActivity::class.java)
                        startActivity(intent)
                    }
                })
            } else {
                mProgress.visibility = View.GONE
                mRegisterButton.isEnabled = true
            }
            // Resetting here, inside every click, keeps one failed attempt from blocking the next.
            mLoginError = false
        }
    }

    /**
     * Validates the password confirmation and the email address.
     */
    private fun validateUsersText() {

        // The password is set on the user only when both fields hold the same text.
        val password = mPasswordInputField.getEditText()!!.text.toString()
        if (password != mPasswordConfirmInputField.getEditText()!!.text.toString()) {
            mPasswordConfirmInputField.setError(resources.getString(R.string.login_passwords_no_match))
            mPasswordConfirmInputField.setErrorEnabled(true)
            mLoginError = true
        } else {
            mUser.setPassword(mPasswordInputField.getEditText()!!.text.toString())
            mPasswordConfirmInputField.setErrorEnabled(false)
        }

        // The format check applies only to non-empty input, since an empty email was flagged by
        // the click handler.
        if (mEmailInputField.getEditText()!!.text.length > 0
                && !Utils.validateEmailAddress(mEmailInputField.getEditText()!!.text.toString())) {
            mEmailInputField.setError(resources.getString(R.string.valid_email))
            mEmailInputField.setErrorEnabled(true)
            mLoginError = true
            return
        } else {
            mUser.email = mEmailInputField.getEditText()!!.text.toString().toLowerCase()
            mEmailInputField.setErrorEnabled(false)
        }
    }

    companion object {
        /**
         * The class's simple name, for use as a log tag.
         */
        val LOG_TAG = FragmentRegisterAnon::class.java.simpleName

        /**
         * Creates an instance of the FragmentRegisterAnon
         */
        fun newInstance(): FragmentRegisterAnon {

            // Gets an empty argument bundle, so arguments is non-null for any caller that later
            // reads or adds to it.
            val fragment = FragmentRegisterAnon()

            val args = Bundle()
            fragment.arguments = args

            return fragment
        }
    }
}
