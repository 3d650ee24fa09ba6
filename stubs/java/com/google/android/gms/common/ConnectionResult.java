// A plain stand-in for Google Play services' connection result (written from this app's callers).
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
