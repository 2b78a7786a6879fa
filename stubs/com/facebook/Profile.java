/* Stand-in for the Facebook SDK's Profile: the signed-in user's id and name, set by a successful sign-in. */
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile sCurrent;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    /**
     * Only a static field: not saved or broadcast, unlike the SDK.
     */
    public static void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }

    public String getName() {
        return name;
    }

    /** The Graph picture address of this user at the given size. */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture").buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
