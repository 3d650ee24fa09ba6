// A plain stand-in for Unity Ads placement content (written from this app's callers);
// the stand-in never makes one, as no placement is ever ready.
package com.unity3d.services.monetization.placementcontent.core;

public abstract class PlacementContent {

    public abstract String getType();
}
