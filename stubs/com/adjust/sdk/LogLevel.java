/* Stand-in for the Adjust SDK's LogLevel (v4): the level the caller sets. */
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Only VERBOSE; Adjust's LogLevel has more.
     */
    VERBOSE
}
