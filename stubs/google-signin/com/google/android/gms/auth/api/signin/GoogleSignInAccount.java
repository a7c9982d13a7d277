// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;

    /**
     * Fields come from the JSON whatever the options asked; Play services gives null for
     * unrequested email.
     */
    GoogleSignInAccount(JSONObject json) {
        id = json.optString("id", null);
        email = json.optString("email", null);
        displayName = json.optString("displayName", null);
        givenName = json.optString("givenName", null);
        familyName = json.optString("familyName", null);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
