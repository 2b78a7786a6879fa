/* Stand-in for the Facebook SDK's GraphRequest: answers "/me" and "/me/friends" from the record of the
   user signed in with the given token (fields as the "fields" parameter asks, email only with the "email"
   permission, friends only with "user_friends"). A token that is not the current one gets an error. The
   callback comes on the main looper. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** token_for_business: one value per user, the same on every request. */
    private static final Map<String, String> sBusinessTokens = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJsonObject(), response);
                }
            }
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())
                || accessToken.isExpired()) {
            return new GraphResponse(null, "(#190) Invalid OAuth access token.");
        }
        String path = graphPath == null ? "" : graphPath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            if (path.equals("me")) {
                return new GraphResponse(me(accessToken), null);
            }
            if (path.equals("me/friends")) {
                JSONArray friends = new JSONArray();
                if (accessToken.getPermissions().contains("user_friends")) {
                    JSONArray given = accessToken.getUser().optJSONArray("friends");
                    if (given != null) {
                        friends = given;
                    }
                }
                // Only data is sent back; Graph also adds paging and a summary with total_count.
                return new GraphResponse(new JSONObject().put("data", friends), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(null, "(#2500) Unknown path components: /" + path);
    }

    private JSONObject me(AccessToken token) throws JSONException {
        JSONObject user = token.getUser();
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject object = new JSONObject();
        for (String field : fields.split(",")) {
            field = field.trim();
            if (field.equals("email") && !token.getPermissions().contains("email")) {
                continue;
            }
            if (field.equals("token_for_business")) {
                object.put(field, businessToken(token.getUserId()));
            } else if (!field.equals("friends") && user.has(field)) {
                object.put(field, user.get(field));
            }
        }
        return object;
    }

    private static synchronized String businessToken(String userId) {
        String value = sBusinessTokens.get(userId);
        if (value == null) {
            // Kept only in memory, so a new process makes a new value for the same user, whereas
            // Graph gives the same one every time.
            value = UUID.randomUUID().toString().replace("-", "");
            sBusinessTokens.put(userId, value);
        }
        return value;
    }
}
