/*
 * Runs the sign-in screen. Each of the three sign-in paths shows progress, calls the Parse SDK,
 * and ends in onLoggedIn. On success, onLoggedIn starts the FCM registration service and
 * SplashActivity and finishes the activity; otherwise it shows the error. Facebook sign-in returns
 * through onActivityResult, which forwards to ParseFacebookUtils, and a first-time Facebook user
 * goes to the extra-details form instead. showProgress disables the sign-in buttons while a
 * request runs, and onLoggedIn or the new-user branch enables them again.
 */
package com.ellelin.bodycal.login

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import bolts.Continuation
import bolts.Task
import com.parse.LogInCallback
import com.parse.ParseAnonymousUtils
import com.parse.ParseException
import com.parse.ParseFacebookUtils
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.login.interfaces.LoginInterface
import com.ellelin.bodycal.main.SplashActivity
import com.ellelin.bodycal.main.services.FCMRegistrationService
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.register.FragmentRegister
import com.ellelin.bodycal.register.FragmentRegisterMoreDetails

/**
 * LoginActivity's first screen: sign in with a username and password, with Facebook, or without
 * an account, or go on to the registration form.
 */
class FragmentLogin : Fragment() {

    /**
     * Nullable but set in onCreate; the host must implement LoginInterface.
     */
    private var mLoginInterface: LoginInterface? = null
    private lateinit var mUsernameInputField: TextInputLayout
    private lateinit var mPasswordInputField: TextInputLayout
    private lateinit var mLoginButton: Button
    private lateinit var mRegisterButton: Button
    private lateinit var mFacebookButton: Button
    private lateinit var mAnonButton: Button
    private lateinit var mProgress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            mLoginInterface = activity as LoginInterface
        } catch (e: ClassCastException) {
            // A host that is not a LoginInterface fails at creation, with the host named in the
            // message.
            throw ClassCastException("$activity must implement LoginActivity")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_login, container, false)

        mUsernameInputField = v.findViewById(R.id.username_text_input_layout)
        mPasswordInputField = v.findViewById(R.id.password_text_input_layout)
        mLoginButton = v.findViewById(R.id.button_login)
        mRegisterButton = v.findViewById(R.id.button_create_account)
        mFacebookButton = v.findViewById(R.id.button_facebook_login)
        mAnonButton = v.findViewById(R.id.button_continue_anon)
        mProgress = v.findViewById(R.id.login_progress)
        mProgress.indeterminateDrawable.setColorFilter(-1, PorterDuff.Mode.MULTIPLY)

        addClickListeners()

        return v
    }

    private fun addClickListeners() {

        mLoginButton.setOnClickListener {
            activity?.hideKeyboard()
            // editText!! throws if the layout holds no EditText.
            val username = mUsernameInputField.editText!!.text.toString()
            val password = mPasswordInputField.editText!!.text.toString()

            // Both fields are checked before anything returns, so every missing field is flagged
            // at once. Setting isErrorEnabled to false also hides an error from an earlier try.
            mUsernameInputField.isErrorEnabled = username.isEmpty()
            if (username.isEmpty()) {
                mUsernameInputField.error = getString(R.string.login_username_error)
            }
            mPasswordInputField.isErrorEnabled = password.isEmpty()
            if (password.isEmpty()) {
                mPasswordInputField.error = getString(R.string.login_confirm_password_error)
            }

            // The request goes out only when both fields are filled.
            if (username.isNotEmpty() && password.isNotEmpty()) {
                showProgress(true)
                // Usernames are stored in lower case by the register form.
                ParseUser.logInInBackground(username.toLowerCase(), password, LogInCallback { user, e ->
                    onLoggedIn(user, e)
                })
            }
        }

        mRegisterButton.setOnClickListener {
            // The register button is not disabled by showProgress, so it stays usable during a
            // sign-in request.
            mLoginInterface?.swapFragments(FragmentRegister.newInstance(), true, FragmentRegister::class.java.simpleName, true)
        }

        mFacebookButton.setOnClickListener {
            showProgress(true)
            ParseFacebookUtils.logInWithReadPermissionsInBackground(this, listOf("public_profile", "email"))
                    .continueWith(Continuation<ParseUser, Void?> { task ->
                        val user = task.result
                        val error = task.error
                        if (user != null && user.isNew) {
                            // A first Facebook sign-in still needs name, date of birth and gender.
                            showProgress(false)
                            mLoginInterface?.swapFragments(FragmentRegisterMoreDetails.newInstance(), true, FragmentRegisterMoreDetails.LOG_TAG, true)
                        } else {
                            // A non-Parse error is wrapped in a ParseException, so onLoggedIn
                            // handles a single type. With neither a user nor an error, only the
                            // progress is hidden.
                            onLoggedIn(user, error as? ParseException ?: error?.let { ParseException(it) })
                        }
                        null
                    }, Task.UI_THREAD_EXECUTOR)
        }

        mAnonButton.setOnClickListener {
            showProgress(true)
            // A user without an account goes through the same onLoggedIn path as the other
            // sign-ins.
            ParseAnonymousUtils.logIn(LogInCallback { user, e ->
                onLoggedIn(user, e)
            })
        }
    }

    /**
     * A signed-in user goes on to SplashActivity, which syncs their data; otherwise the server's
     * message is shown.
     */
    private fun onLoggedIn(user: ParseUser?, e: ParseException?) {
        // Progress is hidden first, so the buttons come back on failure.
        showProgress(false)
        if (user != null && e == null) {
            activity?.let {
                // LoginActivity started FCMRegistrationService before anyone was signed in; now
                // the token can be stored on this user.
                it.startService(Intent(it, FCMRegistrationService::class.java))
                startActivity(Intent(it, SplashActivity::class.java))
                // Finishing removes the login screen, so pressing Back in SplashActivity does not
                // return here.
                it.finish()
            }
        } else if (e != null) {
            showSnackBar(this, e.message.toString())
        }
    }

    /**
     * Only the three sign-in buttons are toggled; the register button is left as it is.
     */
    private fun showProgress(show: Boolean) {
        mProgress.visibility = if (show) View.VISIBLE else View.GONE
        mLoginButton.isEnabled = !show
        mFacebookButton.isEnabled = !show
        mAnonButton.isEnabled = !show
    }

    /**
     * LoginActivity hands every result to its fragments; the Facebook sign-in completes here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this call, the Facebook sign-in task started in the click listener would not
        // receive the result.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data)
    }
}
