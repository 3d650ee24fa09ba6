// A plain stand-in for Unity Ads "show ad" placement content (written from this app's callers);
// the stand-in never makes one, as no placement is ever ready.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public abstract class ShowAdPlacementContent extends PlacementContent {

    public abstract void show(Activity activity, IShowAdListener listener);
}
