/* Stand-in for the Adjust SDK's OnDeeplinkResponseListener (v4): told of a deferred deeplink; true lets it open. */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
