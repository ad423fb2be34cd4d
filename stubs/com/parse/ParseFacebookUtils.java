// Stand-in for Parse's Facebook utilities (sign-in with Facebook is not rebuilt): the log-in signs
// in to parse-server through the real Parse SDK with a stand-in "facebook" identity, the id from
// the system property bodycal.facebook.id if set, else a random id kept in this install's
// SharedPreferences, and the access token "local-stand-in" (the backend's stand-in auth adapter
// accepts these). No Facebook activity is started, so onActivityResult never handles a result.
package com.parse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import bolts.Task;

public final class ParseFacebookUtils {
    private static final String ID_PROPERTY = "bodycal.facebook.id";

    private ParseFacebookUtils() {
    }

    public static void initialize(Context context) {
        FacebookSdk.sdkInitialize(context);
    }

    public static Task<ParseUser> logInWithReadPermissionsInBackground(Fragment fragment, Collection<String> permissions) {
        Context context = fragment.getContext() != null ? fragment.getContext() : FacebookSdk.getApplicationContext();
        Map<String, String> authData = new HashMap<>();
        authData.put("id", standInId(context));
        authData.put("access_token", "local-stand-in");
        return ParseUser.logInWithInBackground("facebook", authData);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static String standInId(Context context) {
        String id = System.getProperty(ID_PROPERTY);
        if (id != null && !id.isEmpty()) return id;
        SharedPreferences prefs = context.getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE);
        id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
