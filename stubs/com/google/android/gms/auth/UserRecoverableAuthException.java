// Stand-in for the Play services auth exception (never thrown here; the app only names it in instanceof checks).
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends Exception {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
