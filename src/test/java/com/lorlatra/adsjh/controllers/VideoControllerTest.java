/*
 * Plays a rewarded video through DAUVideoController on platform 635: load, show, the started,
 * completed and rewarded callbacks as looper time passes, the download and close buttons in the
 * video dialog, and the unloaded state after close.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.lorlatra.adsjh.config.DAUVideoConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class VideoControllerTest extends AdTestBase {

    @Test
    public void rewardedVideoLoadsPlaysRewardsAndCloses() {
        TTAdManagerFactory.stockAd("video");
        DAUVideoController controller = new DAUVideoController(
                config(new DAUVideoConfig(), 2, plat(635, 1, 1, APP_ID + ",video")), activity, listener);
        controller.load();
        waitFor("success", 1);
        assertTrue(controller.isLoaded());
        controller.show();
        idle(0);
        // Only started right after show; completed, then rewarded, once 3 s of looper time pass.
        assertEquals(Arrays.asList("success", "started"), events);
        idle(3000);
        assertEquals(Arrays.asList("success", "started", "completed", "rewarded"), events);

        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(findByText(decor, "下载"));
        click(findByText(decor, "下载"));
        // Two taps on "下载" give a single toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        click(findByText(decor, "关闭"));
        assertEquals("closeVideo", events.get(events.size() - 1));
        controller.close();
        assertFalse(controller.isLoaded());
    }
}
