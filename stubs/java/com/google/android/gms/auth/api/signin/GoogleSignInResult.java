// A plain stand-in for the Google Sign-In result (written from this app's callers):
// no Google account is here, so it is never a success and carries no account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    public boolean isSuccess() {
        return false;
    }

    public GoogleSignInAccount getSignInAccount() {
        return null;
    }
}
