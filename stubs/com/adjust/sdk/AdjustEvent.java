/* Stand-in for the Adjust SDK's AdjustEvent (v4): token, revenue, order id and parameters as the caller sets them. */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String eventToken;
    public Double revenue;
    public String currency;
    public String orderId;
    /**
     * Filled here only by Adjust.trackEvent; this stub lacks Adjust's addCallbackParameter.
     */
    public final Map<String, String> callbackParameters = new LinkedHashMap<String, String>();
    public final Map<String, String> partnerParameters = new LinkedHashMap<String, String>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }
}
