// Stand-in for the Facebook SDK's com.facebook.AccessToken: keeps the signed-in account's profile.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken current;

    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
