/*
 * Interstitial layer over the base adapter. Events go to DAUInterstitialCoreListener along with
 * the adapter itself. Subclasses add isLoaded and startShowAd, which let a controller show an ad
 * fetched earlier instead of at load time.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;

public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {

    protected DAUInterstitialCoreListener coreListener;

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig,
                                  DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig);
        this.coreListener = coreListener;
    }

    @Override
    protected void notifyRequestAdSuccess() {
        // Core listener first, then super's timer cancel and the true for the rotation. Failures
        // below keep the same order.
        coreListener.onReceiveAdSuccess(this);
        super.notifyRequestAdSuccess();
    }

    @Override
    protected void notifyRequestAdFail(String error) {
        coreListener.onReceiveAdFailed(this, error);
        super.notifyRequestAdFail(error);
    }

    protected void notifyShowAd() {
        coreListener.onShowAd(this);
    }

    protected void notifyClickAd() {
        coreListener.onClickAd(this);
    }

    protected void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }

    public abstract boolean isLoaded();

    public abstract void startShowAd();
}
