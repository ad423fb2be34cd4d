/*
 * Stores each refreshed Firebase instance ID token as the signed-in Parse user's firebaseID and
 * saves that user in the background; a null token is ignored.
 */
package com.ellelin.bodycal.main.services

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.parse.ParseUser
import com.ellelin.bodycal.main.models.ParseModels.User

class FCMIDService : FirebaseInstanceIdService() {

    companion object {
        private val LOG_TAG = FCMIDService::class.java.simpleName
    }

    override fun onTokenRefresh() {
        // Get updated InstanceID token.
        val refreshedToken = FirebaseInstanceId.getInstance().token

        if (refreshedToken != null) {
            sendRegistrationToServer(refreshedToken)
        }
    }

    private fun sendRegistrationToServer(token: String) {
        // Without a signed-in user the token is dropped, and the cast assumes the current user is
        // a User instance.
        if(ParseUser.getCurrentUser() != null){
            (ParseUser.getCurrentUser() as User).firebaseID = token
            (ParseUser.getCurrentUser() as User).saveInBackground()
        }
    }

}
