/*
 * When started by an Intent, reads the current Firebase instance ID token on the IntentService
 * worker thread and stores it as the signed-in Parse user's firebaseID, saving in the background.
 * An IOException is logged and nothing is stored; a null token or no current user also stores
 * nothing.
 */
package com.ellelin.bodycal.main.services

import android.app.IntentService
import android.content.Intent
import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId
import com.parse.ParseUser
import com.ellelin.bodycal.main.models.ParseModels.User

import java.io.IOException

/**
 * LOG_TAG doubles as the worker thread name passed to IntentService.
 */
class FCMRegistrationService : IntentService(LOG_TAG) {

    override fun onHandleIntent(intent: Intent?) {
        val instanceID = FirebaseInstanceId.getInstance()
        try {
            val token: String? = instanceID.token
            sendRegistrationToServer(token)
        } catch (e: IOException) {
            Log.d(LOG_TAG, "Failed to complete token refresh", e)
            e.printStackTrace()
        }
    }

    private fun sendRegistrationToServer(token: String?) {
        token?.let {
            if (ParseUser.getCurrentUser() != null) {
                val mUser = ParseUser.getCurrentUser() as User
                mUser.firebaseID = token
                mUser.saveInBackground()
            }
        }
    }

    companion object {
        private val LOG_TAG = FCMRegistrationService::class.java.simpleName

    }
}
