/* Stand-in for the Adjust SDK's AdjustEventSuccess (v4): what the success listener is told about a tracked event. */
package com.adjust.sdk;

public class AdjustEventSuccess {
    public final String eventToken;
    public final String message;
    public final long timestamp;

    public AdjustEventSuccess(String eventToken, String message) {
        this.eventToken = eventToken;
        this.message = message;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "Event Success msg:" + message + " time:" + timestamp + " event token:" + eventToken;
    }
}
