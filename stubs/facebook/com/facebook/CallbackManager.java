// Stand-in for the Facebook SDK's com.facebook.CallbackManager: turns the result of the host's
// sign-in screen (started by LoginButton) into the registered FacebookCallback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackManager {
    /** Action of the sign-in intent that LoginButton starts for a result. */
    public static final String ACTION_SIGN_IN = "com.facebook.stub.SIGN_IN";
    /** Request code of that sign-in. */
    public static final int REQUEST_CODE = 64206;
    /** Result extra: the account's profile as a JSON string (id, name, email, first_name, ...). */
    public static final String EXTRA_PROFILE = "profile";

    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginButton.registerCallback. */
    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (callback == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String profile = data == null ? null : data.getStringExtra(EXTRA_PROFILE);
        AccessToken token = null;
        try {
            token = resultCode != Activity.RESULT_OK || profile == null ? null : new AccessToken(new JSONObject(profile));
        } catch (JSONException e) {
            // an unreadable profile counts as none
        }
        if (token == null) {
            callback.onError(new FacebookException("No profile in the Facebook sign-in result"));
        } else {
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
