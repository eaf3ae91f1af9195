/*
 * Finds the concrete video adapters in the app's code when built. Both load and a show with
 * nothing loaded call startRequestAd, which runs ReqAdTask on a fresh one-thread executor. The
 * adapter that reports success is kept, replacing and finishing any earlier one, and status
 * becomes REQ_SUCCESS. show plays it only when isLoaded agrees. Playback events pass straight to
 * the game's listener, and failure reaches the game only through notifyReceiveAdFailed.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUVideoAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Rewarded video controller; it keeps the adapter that loaded and passes its events on to the
 * game's listener.
 */
public class DAUVideoController extends DAUBaseController implements DAUVideoCoreListener {

    Context ctx;
    DAUVideoListener callbackListener;
    ExecutorService reqTimer;

    public DAUVideoController(DAUVideoConfig config, Context ctx, DAUVideoListener listener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = listener;
        adapters = ClassUtil.getAllAssignedClass(DAUVideoAdapter.class, ctx.getPackageCodePath());
    }

    public void load() {
        startRequestAd();
    }

    public boolean isLoaded() {
        // Both checks are needed: close nulls adapter without touching status, so after close this
        // returns false until another success.
        if (status == ControllerState.REQ_SUCCESS && adapter != null) {
            return ((DAUVideoAdapter) adapter).isLoaded();
        } else {
            return false;
        }
    }

    public void show() {
        if (isLoaded()) {
            ((DAUVideoAdapter) adapter).startShowAd();
        } else {
            // Showing with nothing loaded starts a new load rather than showing.
            close();
            startRequestAd();
        }
    }

    public void startRequestAd() {
        if (adapters != null && adapters.size() != 0) {
            // An earlier executor is stopped with shutdownNow, interrupting its task, before the
            // new one starts.
            if (reqTimer != null) {
                reqTimer.shutdownNow();
                reqTimer = null;
            }
            reqTimer = Executors.newScheduledThreadPool(1);
            reqTimer.execute(new ReqAdTask());
            // The task runs to its end, but the executor takes nothing more.
            reqTimer.shutdown();
        } else {
            DAULogger.LogDByDebug("DAUVideoController 无适配器");
        }
    }

    @Override
    protected DAUAdsAdapter newDAUAdsAdapter(Class<?> adapterClass, DAUAdPlatDistribConfig adPlatConfig) {
        DAUVideoAdapter adapter = null;
        try {
            Class<?>[] paramClasses = {Context.class,
                    DAUVideoConfig.class, DAUAdPlatDistribConfig.class, DAUVideoCoreListener.class};
            Constructor<?> con = adapterClass.getConstructor(paramClasses);
            adapter = (DAUVideoAdapter) con.newInstance(ctx, config, adPlatConfig, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    public void close() {
        // Only the kept adapter is finished. reqTimer stays as it is until the next startRequestAd
        // replaces it.
        if (adapter != null) {
            adapter.finish();
            adapter = null;
        }
    }

    @Override
    public void onReceiveAdSuccess(DAUVideoAdapter adapter) {
        // Finishing the old adapter cancels its timer and clears its cache, so only the newest
        // loaded adapter is held.
        if (this.adapter != null) {
            this.adapter.finish();
        }
        this.adapter = adapter;
        status = ControllerState.REQ_SUCCESS;
        // adapter and status are set before the game is told, so a show from the game's callback
        // already sees them.
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(DAUVideoAdapter adapter, String error) {
        // Only the status changes; the game is not told here.
        status = ControllerState.REQ_FAILED;
    }

    @Override
    public void onVideoStarted(DAUVideoAdapter adapter) {
        callbackListener.onVideoStarted();
    }

    @Override
    public void onVideoCompleted(DAUVideoAdapter adapter) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoRewarded(DAUVideoAdapter adapter, String rewardInfo) {
        callbackListener.onVideoRewarded(rewardInfo);
    }

    @Override
    public void onCloseVideoAd(DAUVideoAdapter adapter) {
        callbackListener.onCloseVideoAd();
    }

    @Override
    protected void notifyReceiveAdFailed(String error) {
        callbackListener.onReceiveAdFailed(error);
    }
}
