/*
 * Checks DAUBaseController's helpers through its concrete controllers, without loading any ad: how
 * getAdapterRotate picks and consumes platform entries, how getClassByAdPlatId maps a platform id
 * to an adapter class per ad type, how ReqAdTask derives its timeouts from the config, and that
 * each adapter's handle refuses an adIdVals lacking either part.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.RelativeLayout;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.GDTNativeSplashAdapter;
import com.lorlatra.adsjh.adapters.TTAdBannerAdapter;
import com.lorlatra.adsjh.adapters.TTAdInterstitialAdapter;
import com.lorlatra.adsjh.adapters.TTAdSplashAdapter;
import com.lorlatra.adsjh.adapters.TTAdVideoAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseControllerTest extends AdTestBase {

    /**
     * No platforms: enough for calling the helpers directly.
     */
    DAUBannerController banner() {
        return new DAUBannerController(config(new DAUBannerConfig(), 2), activity, listener);
    }

    @Test
    public void rotationTakesLowestPriorityNumberByWeightAndRemovesTheChoice() {
        DAUAdPlatDistribConfig last = plat(635, 3, 1, "");
        DAUAdPlatDistribConfig zeroWeight = plat(635, 2, 0, "");
        DAUAdPlatDistribConfig fullWeight = plat(635, 2, 1, "");
        DAUAdPlatDistribConfig noAdapter = plat(999, 1, 1, "");
        List<DAUAdPlatDistribConfig> plats = new ArrayList<>(Arrays.asList(last, zeroWeight, fullWeight, noAdapter));
        DAUBannerController controller = banner();

        // Trace: priority 1 is platform 999, which has no adapter class; it is dropped, and of the
        // two priority-2 entries the weight-1 one must win.
        DAUBaseController.DAUAdPlatAdapterConfig chosen = controller.getAdapterRotate(plats);
        assertSame(fullWeight, chosen.adPlatConfig);
        assertSame(TTAdBannerAdapter.class, chosen.adapterClass);
        // Both the chosen entry and the unbuildable one are gone: the caller's list is changed in
        // place.
        assertEquals(Arrays.asList(last, zeroWeight), plats);
        // The rest come out by priority number even at weight 0, and an empty list gives null.
        assertSame(zeroWeight, controller.getAdapterRotate(plats).adPlatConfig);
        assertSame(last, controller.getAdapterRotate(plats).adPlatConfig);
        assertNull(controller.getAdapterRotate(plats));

        // Tied configs that all weigh zero are still taken, one at a time.
        plats.addAll(Arrays.asList(zeroWeight, plat(635, 2, 0.001, "")));
        controller.getAdapterRotate(plats);
        // One entry leaves per call, so one of the pair remains.
        assertEquals(1, plats.size());
    }

    @Test
    public void adapterClassIsFoundByPlatformIdAmongTheScannedAdapters() {
        DAUSplashController splash = new DAUSplashController(
                config(new DAUSplashConfig(), 2), activity, new RelativeLayout(activity), listener);
        // Lookup is per ad type: 102 has a splash adapter but no banner adapter, so the banner
        // controller gives null.
        assertSame(TTAdBannerAdapter.class, banner().getClassByAdPlatId(635));
        assertNull(banner().getClassByAdPlatId(102));
        assertSame(TTAdSplashAdapter.class, splash.getClassByAdPlatId(635));
        assertSame(GDTNativeSplashAdapter.class, splash.getClassByAdPlatId(102));
        assertSame(TTAdInterstitialAdapter.class, new DAUInterstitialController(
                config(new DAUInterstitialConfig(), 2), activity, listener).getClassByAdPlatId(635));
        assertSame(TTAdVideoAdapter.class, new DAUVideoController(
                config(new DAUVideoConfig(), 2), activity, listener).getClassByAdPlatId(635));
    }

    @Test
    public void skipOutTimeAboveReqOutTimeFallsBackToNineAndThreeSeconds() {
        DAUBannerController controller = banner();
        // Run on the test thread: 60 s and 2 s become 60000 and 2000 ms.
        controller.new ReqAdTask().run();
        assertEquals(60 * 1000, controller.iReqOutTime);
        assertEquals(2 * 1000, controller.skipOutTime);

        // 61 exceeds reqOutTime 60, so both fall back: 9000 and 3000 ms.
        controller.config.skipOutTime = 61;
        controller.new ReqAdTask().run();
        assertEquals(9 * 1000, controller.iReqOutTime);
        assertEquals(3 * 1000, controller.skipOutTime);
    }

    @Test
    public void adIdValsWithoutBothPartsIsRefusedByEveryAdapter() {
        // APP_ID alone lacks the code id; ",code" has an empty app id.
        for (String ids : new String[]{APP_ID, ",code"}) {
            DAUAdPlatDistribConfig plat = plat(635, 1, 1, ids);
            List<DAUAdsAdapter> adapters = Arrays.asList(
                    new TTAdBannerAdapter(new RelativeLayout(activity), activity, new DAUBannerConfig(), plat, null),
                    new TTAdInterstitialAdapter(activity, new DAUInterstitialConfig(), plat, null),
                    new TTAdSplashAdapter(new RelativeLayout(activity), activity, new DAUSplashConfig(), plat, null),
                    new GDTNativeSplashAdapter(new RelativeLayout(activity), activity, new DAUSplashConfig(), plat, null),
                    new TTAdVideoAdapter(activity, new DAUVideoConfig(), plat, null));
            for (DAUAdsAdapter adapter : adapters) {
                // The message names both ids and adapter, so a failure shows which pair was
                // accepted.
                assertFalse(ids + " " + adapter, adapter.handle(0));
            }
        }
    }
}
