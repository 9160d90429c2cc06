// Stand-in for Firebase Authentication (its sign-in server can't be had): the signed-in account.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Concrete here, unlike Firebase's abstract FirebaseUser; values are fixed at construction.
 */
public class FirebaseUser {
    private final String uid;
    private final String name;
    private final String email;
    private final String photo;

    FirebaseUser(String uid, String name, String email, String photo) {
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.photo = photo;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photo == null ? null : Uri.parse(photo);
    }
}
