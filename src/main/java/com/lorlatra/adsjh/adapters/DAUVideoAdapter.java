/*
 * Rewarded video layer over the base adapter. Load results and playback events (start, completion,
 * reward, close) go to DAUVideoCoreListener with the adapter itself. Subclasses supply isLoaded,
 * startShowAd, onResume and onPause, and DAUVideoController checks isLoaded before calling
 * startShowAd.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;

public abstract class DAUVideoAdapter extends DAUAdsAdapter {

    protected DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig,
                           DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig);
        this.coreListener = coreListener;
    }

    @Override
    protected void notifyRequestAdSuccess() {
        // DAUVideoController keeps this adapter here, before super cancels the timeout and reports
        // true.
        coreListener.onReceiveAdSuccess(this);
        super.notifyRequestAdSuccess();
    }

    @Override
    protected void notifyRequestAdFail(String error) {
        coreListener.onReceiveAdFailed(this, error);
        super.notifyRequestAdFail(error);
    }

    protected void notifyVideoStarted() {
        coreListener.onVideoStarted(this);
    }

    protected void notifyVideoCompleted() {
        coreListener.onVideoCompleted(this);
    }

    protected void notifyVideoRewarded(String rewardInfo) {
        // rewardInfo is passed on unchanged to the game's onVideoRewarded.
        coreListener.onVideoRewarded(this, rewardInfo);
    }

    protected void notifyCloseVideoAd() {
        coreListener.onCloseVideoAd(this);
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract boolean isLoaded();

    public abstract void startShowAd();
}
