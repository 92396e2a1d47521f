/*
 * Stand-in for the Facebook SDK's GraphResponse: the answer of the GraphRequest stand-in.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** @return the answered object, or null when the request had no signed-in account */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
