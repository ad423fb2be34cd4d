/*
 * Prints a Parse exception's stack trace and, only for an invalid session token, logs the user
 * out, shows a non-cancelable notice and starts LoginActivity; other error codes get no further
 * handling.
 */
package com.ellelin.bodycal.main.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent

import com.parse.ParseException
import com.parse.ParseUser
import com.ellelin.bodycal.login.LoginActivity

class ParseErrorHandler {
    fun handleParseError(e: ParseException, context: Context) {

        e.printStackTrace()
        when (e.code) {
            ParseException.INVALID_SESSION_TOKEN -> handleInvalidSessionToken(context)
        }
    }

    private fun handleInvalidSessionToken(context: Context) {
        // Log out, tell the user the session expired and open the Login activity
        ParseUser.logOut()
        AlertDialog.Builder(context)
                .setMessage("Session is no longer valid, please log out and log in again.")
                .setCancelable(false)
                .setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
                .create()
                .show()
        // The activity starts right after show() returns, without waiting for the OK button.
        val i = Intent(context, LoginActivity::class.java)
        context.startActivity(i)
    }

}
