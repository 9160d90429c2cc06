// Stand-in for the Firebase Realtime Database client (not served here; its server can't be had): server-filled values.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    /** Written anywhere in a value, stored as the current time in milliseconds (Long). */
    public static final Map<String, String> TIMESTAMP = Collections.unmodifiableMap(Collections.singletonMap(".sv", "timestamp"));

    private ServerValue() {
    }
}
