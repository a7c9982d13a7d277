// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton: a Button whose tap
// starts the host's sign-in screen for a result (CallbackManager.ACTION_SIGN_IN, REQUEST_CODE).
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                // The SDK's button opens Facebook's own login and offers logging out when signed
                // in. This stub always just starts the host's sign-in intent.
                if (c instanceof Activity) {
                    ((Activity) c).startActivityForResult(new Intent(CallbackManager.ACTION_SIGN_IN),
                            CallbackManager.REQUEST_CODE);
                }
            }
        });
    }

    /** The host's sign-in screen decides what the profile holds. */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(callback);
    }
}
