// Stand-in for the Facebook SDK (the Graph server can't be reached from here).
package com.facebook;

import org.json.JSONObject;

/** The raw text of an answer; its JSON object is null when the answer is an error. */
public class GraphResponse {

    private final String rawResponse;
    private final JSONObject jsonObject;

    GraphResponse(String rawResponse, JSONObject jsonObject) {
        this.rawResponse = rawResponse;
        this.jsonObject = jsonObject;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + rawResponse + "}";
    }
}
