/* Stand-in for the Adjust SDK's AdjustEventFailure (v4): what the failure listener is told about a dropped event. */
package com.adjust.sdk;

public class AdjustEventFailure {
    public final String eventToken;
    public final String message;
    public final boolean willRetry;
    public final long timestamp;

    public AdjustEventFailure(String eventToken, String message, boolean willRetry) {
        this.eventToken = eventToken;
        this.message = message;
        this.willRetry = willRetry;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "Event Failure msg:" + message + " time:" + timestamp + " event token:" + eventToken + " will retry:" + willRetry;
    }
}
