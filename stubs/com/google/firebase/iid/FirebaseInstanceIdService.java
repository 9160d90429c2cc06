// Stand-in for Firebase Instance ID's service (its server can't be had): a token refresh arrives as an INSTANCE_ID_EVENT intent.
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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            // getToken keeps its value here, while in Firebase this call signals a newly issued
            // token.
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
