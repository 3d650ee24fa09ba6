// A plain stand-in for the Facebook Audience Network service (written from this app's callers):
// there is no ad server here, so no ad is ever loaded.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
        // nothing to set up: no ad server is reached
    }
}
