// Stand-in for the Google Play services account credential (needs Play services and a Google account):
// the signed-in account is the system property "signin.email", sent as the bearer token.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        // Context and scopes are ignored here.
        return new GoogleAccountCredential();
    }

    public String getSelectedAccountName() {
        String email = System.getProperty("signin.email");
        return email == null || email.isEmpty() ? null : email;
    }

    @Override
    public void initialize(HttpRequest request) {
        String email = getSelectedAccountName();
        if (email != null) {
            request.getHeaders().setAuthorization("Bearer " + email);
        }
    }
}
