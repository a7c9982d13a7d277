// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignIn: the account
// comes from the result intent of the host's sign-in screen (extra EXTRA_ACCOUNT, a JSON string
// with id, email, displayName, givenName, familyName) and is kept as the last signed-in one.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignIn {
    /** Action of the intent that GoogleSignInClient.getSignInIntent() answers. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";
    /** Result extra: the signed-in account as a JSON string. */
    public static final String EXTRA_ACCOUNT = "account";
    /** Status code of a sign-in that returned no account (the SDK's SIGN_IN_CANCELLED). */
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (json != null) {
            try {
                lastAccount = new GoogleSignInAccount(new JSONObject(json));
                return new Task<>(lastAccount, null);
            } catch (JSONException e) {
                // an unreadable account counts as none
            }
        }
        return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
