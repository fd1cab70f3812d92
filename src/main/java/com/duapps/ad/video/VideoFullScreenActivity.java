/*
 * Full-screen player for a cached video ad. onCreate finds the AdInfo by the "key" in the adData
 * JSON through AdCacheRegistry and finds its cached file. It then builds a black FrameLayout
 * holding a VideoView with close and call-to-action buttons, and hands the file path to the view.
 * onPrepared starts playback and a 250 ms poll that reports quarter milestones; onCompletion stops
 * the poll and shows close. adInfo is null when setup failed, and every event helper dereferences
 * it. The started and ended flags keep the start and end events to one each and steer pause and
 * resume.
 */
package com.duapps.ad.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.duapps.ad.mediation.AdCacheRegistry;
import com.duapps.ad.mediation.AdInfo;
import com.duapps.ad.mediation.CacheDirectory;
import com.duapps.ad.mediation.EventBus;
import com.duapps.ad.mediation.NetworkUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * Plays a downloaded video ad full screen and tells NativeVideoPreloader what happens: on
 * slot+65281 "RAC" (shown), "RVS" (started), "RVE" (ended), "RVC" (clicked), "RAD" (closed) with
 * the AdInfo; on slot+1048563 "RVS", "PKP" (each quarter), "RVE", "RVCC" (clicked), "RVR"
 * (rewarded) with an EventPayload.
 */
public class VideoFullScreenActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInfo adInfo;
    private VideoView videoView;
    private TextView closeView;
    private TextView ctaView;
    /**
     * When set, the close button is hidden and back is ignored until the video ends or errors.
     */
    private boolean forceWatching;
    private boolean mute;
    private boolean started;
    private boolean ended;
    /**
     * The next quarter to report, 1 to 3. Only 25%, 50% and 75% go out as PKP; the end is reported
     * as RVE.
     */
    private int nextQuarter = 1;
    private final Runnable progressCheck = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            // Skipped while the duration is not yet positive, which also avoids dividing by zero.
            if (duration > 0) {
                reportQuarters(videoView.getCurrentPosition() / (float) duration);
            }
            // Reposts itself every 250 ms until onCompletion, onError or onDestroy removes it.
            handler.postDelayed(this, 250);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int orientation = intent.getIntExtra("predefinedOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The requested orientation changes only when the intent supplies one.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }
        adInfo = findAd(intent.getStringExtra("adData"));
        File file = adInfo == null ? null : CacheDirectory.getInstance().getCacheFile(adInfo.cacheKey);
        // A missing ad or cache file clears adInfo and closes the screen; onDestroy then skips
        // RAD, since post would dereference a null adInfo.
        if (file == null) {
            adInfo = null;
            finish();
            return;
        }
        forceWatching = intent.getBooleanExtra("FORCE_WATCHING", false);
        mute = intent.getBooleanExtra("MUTE_DEFAULT", false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        closeView = addButton(root, "\u2715", Gravity.TOP | Gravity.END);
        closeView.setVisibility(forceWatching ? View.GONE : View.VISIBLE);
        ctaView = addButton(root, "Learn more", Gravity.BOTTOM | Gravity.END);
        setContentView(root);

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoPath(file.getAbsolutePath());
        // RAC goes out once the file is found and the views are built, before playback is
        // prepared.
        post("RAC");
    }

    private static AdInfo findAd(String adData) {
        try {
            // Empty data, bad JSON or a missing "key" all give null, which onCreate treats as a
            // missing ad.
            return TextUtils.isEmpty(adData) ? null
                    : AdCacheRegistry.getInstance().adsByKey.get(new JSONObject(adData).getString("key"));
        } catch (Exception e) {
            return null;
        }
    }

    private TextView addButton(FrameLayout root, String text, int gravity) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x80000000);
        // 12 dp in pixels, e.g. 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(this);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Volume is set on the MediaPlayer handed to this callback, so muting is reapplied on
        // every prepare.
        if (mute) {
            mp.setVolume(0f, 0f);
        }
        videoView.start();
        // If onPrepared runs again, playback resumes but the start events and the poll are not
        // repeated.
        if (!started) {
            started = true;
            post("RVS");
            postPayload("RVS", 0f);
            handler.post(progressCheck);
        }
    }

    private void reportQuarters(float progress) {
        // A loop rather than an if, so a jump in position reports every quarter passed. E.g.
        // progress 0.6 with nextQuarter 1 reports 0.25 and 0.5 and leaves nextQuarter at 3.
        while (nextQuarter < 4 && progress >= nextQuarter * 0.25f) {
            postPayload("PKP", nextQuarter * 0.25f);
            nextQuarter++;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (ended) {
            return;
        }
        ended = true;
        handler.removeCallbacks(progressCheck);
        // Reports any quarters the 250 ms poll missed, e.g. on a clip shorter than one poll.
        reportQuarters(1f);
        post("RVE");
        postPayload("RVE", 1f);
        // The reward event is posted right after the end event, on every completed play.
        postPayload("RVR", 1f);
        closeView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressCheck);
        // Clears forced watching so that back and close both work after a failure.
        forceWatching = false;
        closeView.setVisibility(View.VISIBLE);
        // Returning true marks the error handled, so VideoView shows no error dialog and
        // onCompletion is not called.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            finish();
        } else if (v == ctaView) {
            post("RVC");
            postPayload("RVCC", 0f);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed only while watching is forced and the video has not ended.
        if (forceWatching && !ended) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only mid-playback: before prepare, onPrepared starts playback itself; after the
        // end there is nothing to pause.
        if (videoView != null && started && !ended) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && started && !ended) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the poll so it does not run against a destroyed view.
        handler.removeCallbacks(progressCheck);
        if (adInfo != null) {
            post("RAD");
        }
        super.onDestroy();
    }

    private void post(String name) {
        // Needs a non-null adInfo.
        EventBus.instance.dispatch(adInfo.slotId + 65281, name, adInfo);
    }

    private void postPayload(String name, float progress) {
        // The payload captures connectivity, a false flag, and the view's duration and position at
        // the moment of the call, plus the given progress.
        EventBus.instance.dispatch(adInfo.slotId + 1048563, name, new EventBus.EventPayload(
                NetworkUtil.isConnected(this), false, videoView.getDuration(), videoView.getCurrentPosition(),
                progress, adInfo));
    }
}
