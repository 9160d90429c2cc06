// Stand-in for the Play services auth exception (the stand-in credential never throws it; the app only catches it).
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {
    private final Intent intent;

    public UserRecoverableAuthIOException(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
