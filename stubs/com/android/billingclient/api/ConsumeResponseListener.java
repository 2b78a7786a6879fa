/* Stand-in for Google Play Billing's ConsumeResponseListener (called on the main looper). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
