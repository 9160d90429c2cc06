// Stand-in for Firebase Remote Config (its server can't be had): serves only the defaults the app sets.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, Object> values = new HashMap<String, Object>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Adds these defaults, replacing earlier values of the same keys. */
    public synchronized void setDefaults(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    /** The default as a long (numbers, or numeric strings); 0 when unknown or not numeric. */
    public synchronized long getLong(String key) {
        Object v = values.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v instanceof String ? Long.parseLong(((String) v).trim()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
