/*
 * Shared fixture for the controller tests: each test gets a fresh Robolectric Activity with the
 * splash layout, and a Recorder that turns each listener callback into a string in events. Helpers
 * build platform configs, move the main looper's clock, and find or click views. Tests poll with
 * waitUntil until enough events are recorded, then compare the ordered list or count entries.
 * setUpActivity also resets the process-wide interstitial show time, so no test inherits an
 * earlier show.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatra.adsjh.adapters.TTAdManagerHolder;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.pdragon.game.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A game's Activity with the splash layout, and a listener that records each callback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

    /**
     * The tests pass it as the first part of adIdVals, written as "appId,codeId".
     */
    static final String APP_ID = "5001";

    Activity activity;
    /**
     * count copies the list before counting, because iterating a synchronizedList is not guarded
     * by the list itself.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    final Recorder listener = new Recorder();

    @Before
    public void setUpActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.splash_layout);
        // The show clock is process-wide: each test starts with no interstitial shown.
        TTAdManagerHolder.getInstance().updateShowTime(0);
    }

    /**
     * In BaseControllerTest, a lower priority number is chosen first, and percent weighs entries
     * that share a priority.
     */
    static DAUAdPlatDistribConfig plat(int platId, int priority, double percent, String adIdVals) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = platId;
        plat.priority = priority;
        plat.percent = percent;
        plat.adIdVals = adIdVals;
        return plat;
    }

    /**
     * Gives a mutable copy of plats, since showBanner adds to it and rotation removes entries;
     * reqOutTime is fixed at 60 s, so a skipOutTime of 61 falls back.
     */
    static <T extends DAUAdzBaseConfig> T config(T config, double skipOutTime, DAUAdPlatDistribConfig... plats) {
        config.adPlatDistribConfigs = new ArrayList<>(Arrays.asList(plats));
        config.reqOutTime = 60;
        config.skipOutTime = skipOutTime;
        return config;
    }

    /**
     * Runs the tasks that fall due within ms of looper time; idle(0) runs only those already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the controllers' threads run while the main looper's clock moves on. */
    static void waitUntil(BooleanSupplier done) {
        // Fails after 15 s of real time; each round sleeps 10 ms, then moves looper time 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle(20);
        }
    }

    void waitFor(String event, int times) {
        waitUntil(() -> count(event) >= times);
    }

    int count(String event) {
        return Collections.frequency(new ArrayList<>(events), event);
    }

    /**
     * Depth-first: gives the first TextView, Buttons included, whose text equals text exactly, or
     * null.
     */
    static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * idle(0) runs what the click posted, so its effects are visible to the next assertion.
     */
    static void click(View view) {
        view.performClick();
        idle(0);
    }

    /**
     * Error strings and reward info are dropped: tests compare only order and counts.
     */
    class Recorder implements DAUBannerListener, DAUInterstitialListener, DAUSplashListener, DAUVideoListener {
        public void onReceiveAdSuccess() { events.add("success"); }
        public void onReceiveAdFailed(String error) { events.add("failed"); }
        public void onShowAd() { events.add("show"); }
        public void onClickAd() { events.add("click"); }
        public void onCloseAd() { events.add("close"); }
        public void onVideoStarted() { events.add("started"); }
        public void onVideoCompleted() { events.add("completed"); }
        public void onVideoRewarded(String rewardInfo) { events.add("rewarded"); }
        public void onCloseVideoAd() { events.add("closeVideo"); }
    }
}
