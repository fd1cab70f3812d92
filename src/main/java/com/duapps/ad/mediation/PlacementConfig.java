/*
 * Turns a slot's JSON config into an ordered channel priority list and a wait time in milliseconds
 * for each channel. parse returns the parsed config for valid, non-empty JSON. For an empty string
 * or invalid JSON it returns a fallback.
 */
package com.duapps.ad.mediation;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlacementConfig implements Serializable {
    public int slotId;
    public List<String> priorityList = new ArrayList<>();
    public Map<String, Long> waitTimeMap = new HashMap<>();

    /**
     * {
     * "sid":28803,
     * "priority":["admob","facebook","mopub","ironsource"],
     * "wt":{"admob":2000,"facebook":2000,"mopub":3000,"ironsource":2000}
     * }
     */
    public static PlacementConfig parse(int slotId, String strConfig) {
        try {
            if (!TextUtils.isEmpty(strConfig)) {
                JSONObject json = new JSONObject(strConfig);
                return fromJson(json);
            }
        } catch (JSONException ignore) {
        }

        // For example, parse(7, "") yields slotId 7, priority ["download"] and an empty
        // waitTimeMap.
        PlacementConfig config = new PlacementConfig();
        config.slotId = slotId;
        config.priorityList = new ArrayList<String>(2);
        config.priorityList.add("download");
        return config;
    }

    private static PlacementConfig fromJson(JSONObject json) {
        PlacementConfig config = new PlacementConfig();
        // The slot id comes from "sid" in the JSON, not from the argument to parse. A missing
        // "sid" gives 0.
        config.slotId = json.optInt("sid");
        JSONArray array = json.optJSONArray("priority");
        if (array != null && array.length() > 0) {
            for (int i = 0, len = array.length(); i < len; i++) {
                config.priorityList.add(array.optString(i));
            }
        }

        JSONObject waitTimeJsonObject = json.optJSONObject("wt");
        for (String channel : config.priorityList) {
            // Using the sample above, mopub gets 3000. A channel missing from "wt", or a missing
            // "wt" object, gets 2000. A channel listed twice appears twice in the list but only
            // once in the map.
            config.waitTimeMap.put(channel, waitTimeJsonObject != null ? waitTimeJsonObject.optLong(channel, 2000) : 2000L);
        }

        return config;
    }
}
