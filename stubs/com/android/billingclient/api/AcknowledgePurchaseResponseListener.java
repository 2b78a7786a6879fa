/* Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (called on the main looper). */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
