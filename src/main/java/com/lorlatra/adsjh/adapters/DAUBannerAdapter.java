/*
 * Banner layer over the base adapter. It keeps the root view the banner is drawn into and turns
 * each event into a DAUBannerCoreListener call that passes the adapter itself. Subclasses call
 * addAdView to show the banner and the notify methods for everything else, and they implement
 * onResume and onPause.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;

public abstract class DAUBannerAdapter extends DAUAdsAdapter {

    protected ViewGroup rootView;
    protected DAUBannerCoreListener coreListener;

    public DAUBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
        this.coreListener = coreListener;
    }

    /**
     * Shows the banner in rootView in place of what an earlier banner left there.
     */
    protected void addAdView(View view) {
        // Emptying rootView first leaves exactly one banner in it. With no rootView nothing is
        // drawn, yet onShowAd still goes out.
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.addView(view);
        }
        notifyShowAd();
    }

    @Override
    protected void notifyRequestAdSuccess() {
        // The core listener hears of the ad before super cancels the timeout and reports true to
        // the rotation.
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

    public abstract void onResume();

    public abstract void onPause();
}
