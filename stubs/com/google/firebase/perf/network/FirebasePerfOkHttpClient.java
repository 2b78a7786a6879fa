/* Stand-in for Firebase Performance's FirebasePerfOkHttpClient: hands the call to OkHttp (no traces are
   recorded here). */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
