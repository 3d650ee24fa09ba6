// A plain stand-in for the Vungle init callback (written from this app's callers).
package com.vungle.warren;

public interface InitCallback {

    void onSuccess();

    void onAutoCacheAdAvailable(String placementId);

    void onError(Throwable throwable);
}
