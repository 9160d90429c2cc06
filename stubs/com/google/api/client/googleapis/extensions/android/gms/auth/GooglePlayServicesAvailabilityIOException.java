// Stand-in for the Play services availability exception (never thrown here; the app only catches it).
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityIOException extends UserRecoverableAuthIOException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityIOException(int connectionStatusCode, Intent intent) {
        super(intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
