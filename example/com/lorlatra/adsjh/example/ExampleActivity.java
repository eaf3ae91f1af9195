/*
 * Sets up all four ad types for the game in onCreate. Each config is built through plat and
 * config, then handed to its controller with a listener that prints every event. The splash and
 * banner start with show. The interstitial and video start with load and are shown from their own
 * success callbacks. The four controllers stay in fields so callbacks and onDestroy can reach
 * them, and onDestroy closes all of them before the Activity goes.
 */
package com.lorlatra.adsjh.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.controllers.DAUBannerController;
import com.lorlatra.adsjh.controllers.DAUInterstitialController;
import com.lorlatra.adsjh.controllers.DAUSplashController;
import com.lorlatra.adsjh.controllers.DAUVideoController;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.pdragon.game.R;

import java.util.ArrayList;
import java.util.Arrays;

/** A game's Activity: a splash, a banner, an interstitial and a rewarded video. */
public class ExampleActivity extends Activity {

    /**
     * Fields rather than locals, because the anonymous listeners and onDestroy use each controller
     * after onCreate returns.
     */
    DAUSplashController splash;
    DAUBannerController banner;
    DAUInterstitialController inters;
    DAUVideoController video;

    /**
     * A weight of 1 stands for 100 on the 0.35-gives-35 scale, but every config here has one
     * platform per priority, so the weight never has to choose. adIdVals is "appid,codeid", and
     * the code ids are the keys the launcher stocks.
     */
    static DAUAdPlatDistribConfig plat(int platId, int priority, String adIdVals) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = platId;
        plat.priority = priority;
        plat.percent = 1;
        plat.adIdVals = adIdVals;
        return plat;
    }

    /**
     * Returns the object it was given, typed as its subclass, so the caller can still set splash
     * or banner fields. Arrays.asList is fixed-size, so it is copied into an ArrayList. The values
     * 10 and 5 fill the rotation limit and the per-platform limit.
     */
    static <T extends DAUAdzBaseConfig> T config(T config, DAUAdPlatDistribConfig... plats) {
        config.adPlatDistribConfigs = new ArrayList<>(Arrays.asList(plats));
        config.reqOutTime = 10;
        config.skipOutTime = 5;
        return config;
    }

    static void print(String msg) {
        System.out.println(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById below, or the splash root comes back null.
        setContentView(R.layout.splash_layout);

        // Platform 102 at priority 1 is tried before 635 at priority 2, because a lower number
        // runs first.
        DAUSplashConfig splashConfig = config(new DAUSplashConfig(),
                plat(102, 1, "1101,splash102"), plat(635, 2, "5001,splash635"));
        splashConfig.skipBtn = 1;
        splashConfig.showMaxTime = 3;
        splash = new DAUSplashController(splashConfig, this,
                (ViewGroup) findViewById(R.id.alimama_layout_iv), new DAUSplashListener() {
            public void onReceiveAdSuccess() { print("splash onReceiveAdSuccess"); }
            public void onReceiveAdFailed(String error) { print("splash onReceiveAdFailed " + error); }
            public void onShowAd() { print("splash onShowAd"); }
            public void onClickAd() { print("splash onClickAd"); }
            public void onCloseAd() {
                print("splash onCloseAd");
                // Finishes the splash adapter and stops its executor. The later close in onDestroy
                // then finds both fields null and does nothing more.
                splash.close();
            }
        });
        splash.show();

        DAUBannerConfig bannerConfig = config(new DAUBannerConfig(), plat(635, 1, "5001,banner635"));
        bannerConfig.banRefreshTime = 30;
        banner = new DAUBannerController(bannerConfig, this, new DAUBannerListener() {
            public void onReceiveAdSuccess() { print("banner onReceiveAdSuccess"); }
            public void onReceiveAdFailed(String error) { print("banner onReceiveAdFailed " + error); }
            public void onShowAd() { print("banner onShowAd"); }
            public void onClickAd() { print("banner onClickAd"); }
            public void onCloseAd() { print("banner onCloseAd"); }
        });
        banner.show();
        // getAdView is taken after show. addContentView lays the banner over the splash layout,
        // full width and only as tall as its content, and with no gravity given it sits at the
        // top.
        addContentView(banner.getAdView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        inters = new DAUInterstitialController(config(new DAUInterstitialConfig(),
                plat(635, 1, "5001,inters635")), this, new DAUInterstitialListener() {
            public void onReceiveAdSuccess() {
                print("inters onReceiveAdSuccess");
                // The adapter keeps its ad only once this callback returns: show it after.
                getWindow().getDecorView().post(new Runnable() {
                    public void run() { inters.show(); }
                });
            }
            public void onReceiveAdFailed(String error) { print("inters onReceiveAdFailed " + error); }
            public void onShowAd() { print("inters onShowAd"); }
            public void onClickAd() { print("inters onClickAd"); }
            public void onCloseAd() { print("inters onCloseAd"); }
        });
        // Starts the rotation only; the ad is shown from onReceiveAdSuccess once one arrives.
        inters.load();

        video = new DAUVideoController(config(new DAUVideoConfig(),
                plat(635, 1, "5001,video635")), this, new DAUVideoListener() {
            public void onReceiveAdSuccess() {
                print("video onReceiveAdSuccess");
                // Posted for the same reason as the interstitial's show.
                getWindow().getDecorView().post(new Runnable() {
                    public void run() { video.show(); }
                });
            }
            public void onReceiveAdFailed(String error) { print("video onReceiveAdFailed " + error); }
            public void onVideoStarted() { print("video onVideoStarted"); }
            public void onVideoCompleted() { print("video onVideoCompleted"); }
            public void onVideoRewarded(String rewardInfo) { print("video onVideoRewarded"); }
            public void onCloseVideoAd() { print("video onCloseVideoAd"); }
        });
        // Same flow as the interstitial: load now, show on success.
        video.load();
    }

    @Override
    protected void onDestroy() {
        // Every controller is closed before super.onDestroy. splash.close may already have run
        // from onCloseAd, and running it again changes nothing.
        banner.close();
        inters.close();
        video.close();
        splash.close();
        super.onDestroy();
    }
}
