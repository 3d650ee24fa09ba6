// A plain stand-in for the Play Billing 1.x consume listener (written from this app's callers).
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
