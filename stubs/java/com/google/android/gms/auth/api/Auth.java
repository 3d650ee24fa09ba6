// A plain stand-in for Google Sign-In's entry point (written from this app's callers):
// there is no Google account here, so the sign-in result read back is never a success.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {

    public static final Object GOOGLE_SIGN_IN_API = new Object();

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        public static final String ACTION_SIGN_IN = "stubs.google.signin.SIGN_IN";

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult();
        }
    }
}
