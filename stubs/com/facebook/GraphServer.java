// Stand-in for the Facebook SDK: the data of the Graph server, which can't be reached from here.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The users and friendships that the real server would hold. A run fills them in; GraphRequest
 * answers "me" and "me/friends" from them for the user whose token is given.
 */
public class GraphServer {

    private static final Map<String, String> names = new LinkedHashMap<>();
    private static final Map<String, Set<String>> friends = new LinkedHashMap<>();

    public static synchronized void putUser(String id, String name) {
        names.put(id, name);
        friends.putIfAbsent(id, new LinkedHashSet<>());
    }

    public static synchronized void befriend(String id, String otherId) {
        friends.get(id).add(otherId);
        friends.get(otherId).add(id);
    }

    public static synchronized void clear() {
        names.clear();
        friends.clear();
    }

    static synchronized GraphResponse answer(AccessToken token, String path) {
        String me = token == null ? null : token.getUserId();
        try {
            if (me == null || !names.containsKey(me)) {
                return error("An active access token must be used");
            }
            String cleanPath = path.startsWith("/") ? path.substring(1) : path;
            if (cleanPath.equals("me")) {
                return ok(user(me));
            }
            if (cleanPath.equals("me/friends")) {
                JSONArray data = new JSONArray();
                for (String friend : friends.get(me)) {
                    data.put(user(friend));
                }
                return ok(new JSONObject().put("data", data));
            }
            return error("Unknown path components: /" + cleanPath);
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private static JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", names.get(id));
    }

    private static GraphResponse ok(JSONObject body) {
        return new GraphResponse(body.toString(), body);
    }

    private static GraphResponse error(String message) {
        return new GraphResponse("{\"error\":{\"message\":" + JSONObject.quote(message) + "}}", null);
    }
}
