// A plain stand-in for the Play Billing 1.x connection listener (written from this app's callers).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
