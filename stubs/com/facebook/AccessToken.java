/* Stand-in for the Facebook SDK's AccessToken: the token a sign-in hands out (token string, app id, user
   id, granted permissions, 60-day expiry) and the current one. It also carries the signed-in user's record
   that the sign-in screen answered with, which GraphRequest answers from. */
package com.facebook;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {
    private static final long VALIDITY_MS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken sCurrent;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;
    private final JSONObject user;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions,
                       JSONObject user) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
        this.expires = new Date(System.currentTimeMillis() + VALIDITY_MS);
        this.user = user;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Only a static field is set: nothing is saved across restarts and no change is broadcast,
     * unlike the SDK, which caches the token and announces the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    JSONObject getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
