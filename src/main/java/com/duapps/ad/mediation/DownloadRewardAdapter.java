/*
 * Represents one cached video ad that plays in the SDK's own full-screen activity rather than
 * through a network SDK. isValid allows playback only after the ad limit check passes, the status
 * is READY, and the cached file is larger than 50,000 bytes. show starts the activity with the ad
 * data and playback options only when that check passes.
 */
package com.duapps.ad.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.duapps.ad.video.VideoFullScreenActivity;

import java.io.File;

public class DownloadRewardAdapter extends BaseVideoAd {
    private static final String TAG = "ao";

    private AdInfo ad;
    private final int slotId;

    public DownloadRewardAdapter(AdInfo ad, int slotId) {
        this.ad = ad;
        this.slotId = slotId;
    }

    @Override
    public final String getChannel() {
        return "download";
    }

    @Override
    public final void show(Context context, int slotId) {
        if (isValid()) {
            ChannelConfig sdkConfig = ChannelConfig.load(slotId);
            Intent intent = new Intent(context, VideoFullScreenActivity.class);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                // Only a landscape device sends this orientation extra; in portrait, no
                // orientation is passed.
                intent.putExtra("predefinedOrientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            intent.putExtra("adData", this.ad.toAdData());
            // The forced-watch flag comes from the configuration loaded with the slotId parameter
            // of show, not the one given to the constructor.
            intent.putExtra("FORCE_WATCHING",
                    sdkConfig.isForced("download"));
            intent.putExtra("MUTE_DEFAULT",
                    PrefStore.getBoolean("MUTE_DEFAULT"));
            context.startActivity(intent);
        } else {
            VideoSdk.noOp();
        }
    }

    @Override
    public final boolean isValid() {
        if (!AdLimitChecker.isAllowed(VideoSdk.getContext())) {
            return false;
        }
        // only a fully downloaded video file of a reasonable size can be played
        if (this.ad != null && this.ad.status == AdInfo.AdStatus.READY) {
            File f = CacheDirectory.getInstance().getCacheFile(this.ad.cacheKey);
            if (f != null && f.exists() && f.length() > 5e4) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean destroy() {
        // After this, isValid returns false, so show no longer starts playback.
        this.ad = null;
        return true;
    }

}
