/* Stand-in for the Facebook SDK's Sharer: names the result a share dialog reports. */
package com.facebook.share;

public interface Sharer {

    final class Result {
        private Result() {
        }
    }
}
