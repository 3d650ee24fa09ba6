// A plain stand-in for the Play Billing 1.x purchases listener (written from this app's callers).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
