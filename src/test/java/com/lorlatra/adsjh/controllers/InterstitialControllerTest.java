/*
 * Exercises DAUInterstitialController on platform 635 with code id "inters": loading, showing the
 * ad in a Dialog, click and close reporting, reloading after each close, the one-minute spacing
 * between shows kept by the process-wide TTAdManagerHolder clock, and the test-build counters.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.lorlatra.adsjh.adapters.TTAdManagerHolder;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.utils.DAULogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class InterstitialControllerTest extends AdTestBase {

    DAUInterstitialController controller;

    @Before
    public void createController() {
        // Stocked before the controller is built, so every load here finds an ad.
        TTAdManagerFactory.stockAd("inters");
        controller = new DAUInterstitialController(
                config(new DAUInterstitialConfig(), 2, plat(635, 1, 1, APP_ID + ",inters")), activity, listener);
    }

    @After
    public void resetTestFlag() {
        DAULogger.IFTEST = false;
    }

    /**
     * Searches the latest Robolectric dialog's window; the ad view is then taken as the first
     * sibling of the "关闭" button.
     */
    View dialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return findByText(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void interstitialLoadsShowsReportsClickAndLoadsNextOnDismiss() {
        controller.load();
        waitFor("success", 1);
        assertTrue(controller.isLoaded());
        controller.show();
        // idle(0) runs the work show posted before the events are checked.
        idle(0);
        assertEquals(Arrays.asList("success", "show"), events);

        View close = dialogButton("关闭");
        View ad = ((ViewGroup) close.getParent()).getChildAt(0);
        click(ad);
        click(ad);
        assertEquals(2, count("click"));
        // Two click events but one download toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        click(close);
        assertEquals(1, count("close"));
        // Closing starts a new load, seen as a second success.
        waitFor("success", 2);
        assertFalse(controller.onBackPressed());
        controller.close();
        assertFalse(controller.isLoaded());
    }

    @Test
    public void showWithNothingLoadedLoadsAndShowsAreSpacedAMinuteApart() {
        // With nothing loaded, show is expected to load instead: success arrives, but no dialog
        // exists.
        controller.show();
        waitFor("success", 1);
        assertEquals(Arrays.asList("success"), events);
        assertNull(ShadowDialog.getLatestDialog());

        controller.show();
        idle(0);
        click(dialogButton("关闭"));
        waitFor("success", 2);
        // Within a minute of the previous show, this show is refused, so show stays at 1.
        controller.show();
        idle(0);
        assertEquals(1, count("show"));

        // Moving the last show 61 s into the past lifts the spacing.
        TTAdManagerHolder.getInstance().updateShowTime(System.currentTimeMillis() - 61 * 1000);
        controller.show();
        idle(0);
        assertEquals(2, count("show"));
    }

    @Test
    public void testBuildsCountInterstitialShowsClicksAndCloses() {
        // Set before load, so the show is counted.
        DAULogger.IFTEST = true;
        controller.load();
        waitFor("success", 1);
        controller.show();
        idle(0);
        View close = dialogButton("关闭");
        click(((ViewGroup) close.getParent()).getChildAt(0));
        click(close);
        // Interstitial counters live in "TEST_INTERS" under the same keys as the banner's.
        assertEquals(1, activity.getSharedPreferences("TEST_INTERS", Context.MODE_PRIVATE).getInt("SHOW", 0));
        assertEquals(1, activity.getSharedPreferences("TEST_INTERS", Context.MODE_PRIVATE).getInt("CLICK", 0));
        assertEquals(1, activity.getSharedPreferences("TEST_INTERS", Context.MODE_PRIVATE).getInt("CLOSE", 0));
        assertEquals("INTERS展示1次，点击1次，关闭1次", ShadowToast.getTextOfLatestToast());
    }
}
