// Stand-in for the Facebook SDK entry point: sign-in with Facebook is not rebuilt; it only keeps
// the application context that sdkInitialize was given (the app reads preferences through it).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize(Context) has not been called");
        }
        return applicationContext;
    }
}
