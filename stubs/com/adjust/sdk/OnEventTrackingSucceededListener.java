/* Stand-in for the Adjust SDK's OnEventTrackingSucceededListener (v4). */
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}
