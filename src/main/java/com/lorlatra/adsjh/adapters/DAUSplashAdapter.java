/*
 * Splash layer over the base adapter. It keeps the root view that DAUSplashController passes to
 * its constructor and turns each event into a DAUSplashCoreListener call, with itself as the
 * adapter. Unlike the banner and video adapters, it has no pause or resume hooks.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;

public abstract class DAUSplashAdapter extends DAUAdsAdapter {

    protected ViewGroup rootView;
    protected DAUSplashCoreListener coreListener;

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
        this.coreListener = coreListener;
    }

    @Override
    protected void notifyRequestAdSuccess() {
        coreListener.onReceiveAdSuccess(this);
        super.notifyRequestAdSuccess();
    }

    @Override
    protected void notifyRequestAdFail(String error) {
        // DAUSplashController only records the failure. Super then cancels the timeout and reports
        // false.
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
}
