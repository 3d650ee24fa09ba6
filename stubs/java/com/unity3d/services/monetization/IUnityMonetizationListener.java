// A plain stand-in for the Unity Ads monetization listener (written from this app's callers).
package com.unity3d.services.monetization;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public interface IUnityMonetizationListener {

    void onPlacementContentReady(String placementId, PlacementContent placementContent);

    void onPlacementContentStateChange(String placementId, PlacementContent placementContent,
                                       UnityMonetization.PlacementContentState state,
                                       UnityMonetization.PlacementContentState otherState);

    void onUnityServicesError(UnityServices.UnityServicesError error, String message);
}
