/*
 * Launcher activity that inflates the splash layout and asks TopOnAdManager to load a splash ad
 * into its container, using placement, app id, app key and source id resources and passing itself
 * as TimerCallback. Only two callbacks act: a start error and a cancel both move on to
 * MainActivity. Tick, start and end do nothing.
 */
package vip.shangbang.marblebattle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;
import com.ralnetor.ad.openapi.TopOnAdManager;
import com.ralnetor.ad.openapi.callback.TimerCallback;

/**
 * Launcher: shows the splash ad, then opens the game.
 */
public class SplashAdActivity extends Activity implements TimerCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        // The container is looked up after setContentView. Before that, findViewById would return
        // null.
        TopOnAdManager.getInstance().loadSplashAd(findViewById(R.id.splash_container), this,
                getString(R.string.topon_splash_placement_id), getString(R.string.topon_splash_app_id),
                getString(R.string.topon_splash_app_key), getString(R.string.topon_splash_source_id), this);
    }

    /**
     * finish follows startActivity so that Back from the game does not return to the splash
     * screen.
     */
    private void openGame() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onTick() {
    }

    @Override
    public void onStartError(p adError) {
        Log.i("TopOnSdk", "splash failed, open the game");
        openGame();
    }

    @Override
    public void onStartAd(b_2 adInfo) {
    }

    @Override
    public void onEndAd(b_2 adInfo) {
    }

    @Override
    public void onCancelAd(b_2 adInfo) {
        openGame();
    }
}
