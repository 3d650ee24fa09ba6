// A plain stand-in for the Google Mobile Ads reward item (written from this app's callers,
// which only name the type).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
