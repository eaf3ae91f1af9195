/*
 * Test-only banner adapter whose construction always fails, so that tests can check a banner
 * controller skips a platform it cannot instantiate.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;

/** A scanned banner adapter, platform 1, that the controller cannot build. */
public class ThrowingBannerAdapter extends TTAdBannerAdapter {

    public static final int ADPLAT_ID = 1;

    public ThrowingBannerAdapter(ViewGroup rootView,
                                 Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                 DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
        // The parent constructor has already run; BannerControllerTest expects platform 635,
        // listed next, to show anyway.
        throw new IllegalStateException("no SDK");
    }
}
