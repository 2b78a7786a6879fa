/* Stand-in for the Adjust SDK's OnEventTrackingFailedListener (v4). */
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData);
}
