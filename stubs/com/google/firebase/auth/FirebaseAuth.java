// Stand-in for Firebase Authentication (its sign-in server can't be had): the signed-in account comes from system properties.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Read on each call from signin.uid/name/email/photo; null when signin.uid is unset or empty. */
    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("signin.uid");
        if (uid == null || uid.isEmpty()) {
            return null;
        }
        return new FirebaseUser(uid, System.getProperty("signin.name"), System.getProperty("signin.email"),
                System.getProperty("signin.photo"));
    }
}
