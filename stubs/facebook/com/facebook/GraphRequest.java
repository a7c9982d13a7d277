// Stand-in for the Facebook SDK's com.facebook.GraphRequest: a "me" request answers the profile
// that the token got from the sign-in result, on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final JSONObject profile;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(JSONObject profile, GraphJSONObjectCallback callback) {
        this.profile = profile;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken == null ? null : accessToken.profile, callback);
    }

    /** The whole profile is answered, whatever fields are asked for. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(profile, new GraphResponse(profile));
            }
        });
    }
}
