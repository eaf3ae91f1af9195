/*
 * Drives DAUBannerController against platform-635 code ids and checks the listener sequence, the
 * views under getAdView, click and close handling, falling through to later platforms on failure,
 * timeout or an unbuildable adapter, the close button's ban timer and the test-build counters.
 * Each test builds its controller through showBanner. The @After hook closes the last controller
 * and clears the static DAULogger.IFTEST, which would otherwise carry into later tests.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.utils.DAULogger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class BannerControllerTest extends AdTestBase {

    DAUBannerController controller;

    @After
    public void closeBanner() {
        controller.close();
        DAULogger.IFTEST = false;
    }

    /**
     * Only "banner" is stocked, so other code ids here find no ad; each code id becomes a weight-1
     * entry with priority 1, 2, ... in argument order. banCloseTime 20 is in seconds, matching the
     * 19 s and 1 s idles below.
     */
    DAUBannerController showBanner(int closeBtn, double skipOutTime, String... codeIds) {
        TTAdManagerFactory.stockAd("banner");
        DAUBannerConfig config = config(new DAUBannerConfig(), skipOutTime);
        for (int i = 0; i < codeIds.length; i++) {
            config.adPlatDistribConfigs.add(plat(635, i + 1, 1, APP_ID + "," + codeIds[i]));
        }
        config.closeBtn = closeBtn;
        config.banCloseTime = 20;
        controller = new DAUBannerController(config, activity, listener);
        controller.show();
        return controller;
    }

    /**
     * The ad view is expected as the first child of getAdView's first child; getAdView's second
     * child is where a close button goes.
     */
    View bannerView() {
        return ((ViewGroup) controller.getAdView().getChildAt(0)).getChildAt(0);
    }

    @Test
    public void bannerShowsWithLabelReportsClickAndCloses() {
        showBanner(0, 2, "banner");
        waitFor("show", 1);
        // Exact equality: success must precede show, and nothing else may have fired.
        assertEquals(Arrays.asList("success", "show"), events);
        RelativeLayout adView = controller.getAdView();
        assertNotNull(findByText(adView, "广告"));
        // closeBtn 0 leaves no Button as second child.
        assertFalse(adView.getChildAt(1) instanceof Button);

        click(bannerView());
        // Both clicks reach the listener, while the "开始下载" toast is expected only once.
        click(bannerView());
        assertEquals(2, count("click"));
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        controller.pause();
        controller.resume();
        // A banner is expected not to consume the back press.
        assertFalse(controller.onBackPressed());
        controller.close();
        // The test keeps its own reference to adView, so it can check the old layout was emptied
        // after getAdView went null.
        assertNull(controller.getAdView());
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void failedPlatformGivesWayAndFailureIsReportedWhenRotationRunsOut() {
        // "empty1" at priority 1 finds no ad, so success must come from priority 2, with no failed
        // event before it.
        showBanner(0, 2, "empty1", "banner");
        waitFor("show", 1);
        assertEquals(Arrays.asList("success", "show"), events);
        controller.close();

        events.clear();
        showBanner(0, 2, "empty1", "empty2");
        // With both platforms empty, one failed is expected; idle(1000) then checks nothing else
        // follows.
        waitFor("failed", 1);
        idle(1000);
        assertEquals(Arrays.asList("failed"), events);
        controller.close();

        // A platform whose adapter cannot be built gives way too.
        events.clear();
        TTAdManagerFactory.stockAd("banner");
        // Priority 1 names platform 1, served by ThrowingBannerAdapter; show is expected from 635
        // at priority 2.
        DAUBannerConfig config = config(new DAUBannerConfig(), 2,
                plat(1, 1, 1, APP_ID + ",banner"), plat(635, 2, 1, APP_ID + ",banner"));
        controller = new DAUBannerController(config, activity, listener);
        controller.show();
        waitFor("show", 1);
    }

    @Test
    public void platformPastSkipOutTimeGivesWayAndItsLateAnswerIsDropped() {
        // The stand-in answers after 200 ms, past a skipOutTime of 0.1 s.
        showBanner(0, 0.1, "banner");
        waitFor("failed", 1);
        idle(1000);
        assertEquals(Arrays.asList("failed"), events);
        // No child: the late answer did not attach a banner.
        assertEquals(0, controller.getAdView().getChildCount());
    }

    @Test
    public void closeButtonHidesBannerForBanCloseTime() {
        showBanner(1, 2, "banner");
        waitFor("show", 1);
        // closeBtn 1, with the meta-data flag not yet changed, puts a Button as getAdView's second
        // child.
        View closeButton = controller.getAdView().getChildAt(1);
        assertTrue(closeButton instanceof Button);

        click(closeButton);
        assertEquals(View.GONE, controller.getAdView().getVisibility());
        assertEquals(1, count("close"));
        // Still GONE at 19 s of the 20 s ban, VISIBLE once all 20 s have passed on the looper
        // clock.
        idle(19000);
        assertEquals(View.GONE, controller.getAdView().getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, controller.getAdView().getVisibility());
        controller.close();

        // With the ads constant off, closeBtn == 1 alone shows no button.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("ShowBannerCloseButton", false);
        events.clear();
        showBanner(1, 2, "banner");
        waitFor("show", 1);
        assertFalse(controller.getAdView().getChildAt(1) instanceof Button);
    }

    @Test
    public void testBuildsCountBannerShowsClicksAndCloses() {
        // Set before showBanner so the show itself is counted.
        DAULogger.IFTEST = true;
        showBanner(1, 2, "banner");
        waitFor("show", 1);
        click(bannerView());
        click(controller.getAdView().getChildAt(1));
        // Counts stay in SharedPreferences "TEST_BANNER"; each is 1 here because Robolectric gives
        // each test fresh preferences.
        SharedPreferences counts = activity.getSharedPreferences("TEST_BANNER", Context.MODE_PRIVATE);
        assertEquals(1, counts.getInt("SHOW", 0));
        assertEquals(1, counts.getInt("CLICK", 0));
        assertEquals(1, counts.getInt("CLOSE", 0));
        // The latest toast, shown after the close, carries all three counts.
        assertEquals("BANNER展示1次，点击1次，关闭1次", ShadowToast.getTextOfLatestToast());
    }
}
