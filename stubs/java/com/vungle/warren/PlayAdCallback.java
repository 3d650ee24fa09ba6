// A plain stand-in for the Vungle play callback (written from this app's callers).
package com.vungle.warren;

public interface PlayAdCallback {

    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean clicked);

    void onError(String placementId, Throwable throwable);
}
