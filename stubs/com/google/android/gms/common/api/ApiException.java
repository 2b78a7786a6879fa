/* Stand-in for Google Play services' ApiException: a failed call and its status code (e.g. 12501, the
   user cancelled sign-in). */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode) {
        super(statusCode + ": ");
    }
}
