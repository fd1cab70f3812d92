/*
 * Per-slot channel settings parsed from the SDK's video config JSON, answering isForced and
 * isOnlyWifi per channel. load reads an outer object with "sid" and a "config" string holding one
 * object per channel name. If the config is empty or any parsing step throws, load falls back to a
 * config with forceAll set, under which both checks are true for every channel.
 */
package com.duapps.ad.mediation;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ChannelConfig {
    private int sceneId;
    public boolean forceAll = false;
    private Map<String, JSONObject> channelConfigs = new HashMap<>();
    private List<String> channelOrder = new LinkedList<>();

    ChannelConfig(int slotId) {
        sceneId = slotId;
        forceAll = true;
    }

    private ChannelConfig(int slotId, JSONObject jsonObject) {
        sceneId = slotId;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String channel = keys.next();
            channelOrder.add(channel);
            channelConfigs.put(channel, jsonObject.optJSONObject(channel));
        }
    }

    public static ChannelConfig load(int slotId) {
        try {
            String videoConfig = VideoSdk.getVideoConfig(slotId);
            if (!TextUtils.isEmpty(videoConfig)) {
                JSONObject jsonObject = new JSONObject(videoConfig);
                // The parsed config's own sid becomes the scene id, 0 when absent, not the slotId
                // passed in.
                int sceneId = jsonObject.optInt("sid");
                String config = jsonObject.optString("config");
                JSONObject confObj = new JSONObject(config);
                return new ChannelConfig(sceneId, confObj);
            }
        } catch (Exception e) {
            e.getMessage();
            VideoSdk.noOp();
        }
        return new ChannelConfig(slotId);
    }

    /**
     * Without forceAll, a channel counts as forced only when its entry has a positive force value;
     * a channel absent from the config is not forced.
     */
    public final boolean isForced(String channel) {
        if (forceAll) {
            return true;
        }
        try {
            JSONObject cc = channelConfigs.get(channel);
            return cc != null && cc.optInt("force", 0) > 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    public final boolean isOnlyWifi(String channel) {
        if (forceAll) {
            return true;
        }
        try {
            JSONObject cc = channelConfigs.get(channel);
            // True unless the channel's entry has connectEvi equal to "all"; a missing key
            // defaults to "all" and gives false, while a channel absent from the config gives
            // true.
            return cc == null || !"all".equals(cc.optString("connectEvi", "all"));
        } catch (Exception ignored) {
            return true;
        }
    }
}
