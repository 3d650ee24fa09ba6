// A plain stand-in for the Vungle load callback (written from this app's callers).
package com.vungle.warren;

public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
