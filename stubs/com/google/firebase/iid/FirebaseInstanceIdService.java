// Stand-in for Firebase's FirebaseInstanceIdService: a plain service whose onTokenRefresh the
// system (or a test) may call; the stand-in token never changes by itself.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
