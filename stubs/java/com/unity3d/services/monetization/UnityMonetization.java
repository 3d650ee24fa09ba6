// A plain stand-in for Unity Ads monetization (written from this app's callers):
// there is no ad server here, so no placement is ever ready.
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class UnityMonetization {

    public enum PlacementContentState {
    }

    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener) {
        // nothing to set up: no ad server is reached, so no placement content ever arrives
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return null;
    }
}
