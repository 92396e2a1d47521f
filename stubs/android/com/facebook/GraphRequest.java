/*
 * Stand-in for the Facebook SDK's GraphRequest, for the "/me" request only: executeAsync answers,
 * on the main thread, the signed-in stand-in account's fields among id, name, first_name,
 * last_name, email (only with the "email" permission) and picture (as {"data":{"url":""}}),
 * keeping those the "fields" parameter asks for (id and name when it asks for none).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /**
     * Returns nothing, where the SDK returns the GraphRequestAsyncTask it started.
     */
    public void executeAsync() {
        // With no token the callback gets a null object and a response with no error, where the
        // SDK answers with an error in the response.
        final JSONObject object = accessToken == null ? null : answerMe();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(object, new GraphResponse(object));
                }
            }
        });
    }

    private JSONObject answerMe() {
        String fields = parameters.getString("fields");
        if (TextUtils.isEmpty(fields)) {
            fields = "id,name";
        }
        String name = accessToken.getName();
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if ("id".equals(field)) {
                    object.put("id", accessToken.getUserId());
                } else if ("name".equals(field) && !TextUtils.isEmpty(name)) {
                    object.put("name", name);
                } else if ("first_name".equals(field) && !TextUtils.isEmpty(name)) {
                    // The name is split at its first space, so "Ann Lee Ray" gives first_name
                    // "Ann" and last_name "Lee Ray".
                    int space = name.indexOf(' ');
                    object.put("first_name", space < 0 ? name : name.substring(0, space));
                } else if ("last_name".equals(field) && !TextUtils.isEmpty(name)) {
                    int space = name.indexOf(' ');
                    if (space >= 0) {
                        object.put("last_name", name.substring(space + 1).trim());
                    }
                } else if ("email".equals(field) && !TextUtils.isEmpty(accessToken.getEmail())
                        && accessToken.getPermissions().contains("email")) {
                    object.put("email", accessToken.getEmail());
                } else if ("picture".equals(field)) {
                    object.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
