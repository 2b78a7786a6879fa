/* Stand-in for Google Sign-In's GoogleSignIn. The sign-in Intent (action ACTION_SIGN_IN) names a
   stand-in account picker; nobody signs in unless a run or test answers it with signedInResult(...).
   getSignedInAccountFromIntent turns that answer into the account, and no answer (null data or data
   without an account) into ApiException 12501 (cancelled). */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";
    private static final String EXTRA_ID = "com.google.android.gms.stub.id";
    private static final String EXTRA_EMAIL = "com.google.android.gms.stub.email";
    private static final String EXTRA_PHOTO_URL = "com.google.android.gms.stub.photoUrl";
    private static final String EXTRA_ID_TOKEN = "com.google.android.gms.stub.idToken";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    /**
     * The activity is not used here, unlike the SDK, which builds the client on it.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), photoUrl == null ? null : Uri.parse(photoUrl),
                data.getStringExtra(EXTRA_ID_TOKEN)));
    }

    /** The picker's answer (pass with RESULT_OK) for an account; email, photoUrl, idToken may be null. */
    public static Intent signedInResult(String id, String email, String photoUrl, String idToken) {
        return new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_PHOTO_URL, photoUrl)
                .putExtra(EXTRA_ID_TOKEN, idToken);
    }
}
