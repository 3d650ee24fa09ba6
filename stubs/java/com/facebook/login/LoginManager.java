// A plain stand-in for the Facebook SDK login manager (written from this app's callers): a login
// starts the login screen (ACTION_LOGIN, REQUEST_CODE); no Facebook app or account is here, so
// whatever result comes back reports an error through the activity's CallbackManager.
// Logout clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "stubs.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xFACE;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Requests) callbackManager).register(REQUEST_CODE, new Runnable() {
            @Override
            public void run() {
                callback.onError(new FacebookException("No Facebook app or account on this device"));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
