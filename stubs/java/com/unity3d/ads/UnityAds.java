// A plain stand-in for Unity Ads (written from this app's callers): only the finish states of a shown ad.
package com.unity3d.ads;

public class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }
}
