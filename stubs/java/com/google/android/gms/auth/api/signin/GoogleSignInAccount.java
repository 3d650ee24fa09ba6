// A plain stand-in for the Google Sign-In account (the fields a login answer reads);
// the stand-in never makes one, as no Google account is here.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public abstract class GoogleSignInAccount {

    public abstract String getId();

    public abstract String getIdToken();

    public abstract String getDisplayName();

    public abstract Uri getPhotoUrl();

    public abstract String getEmail();
}
