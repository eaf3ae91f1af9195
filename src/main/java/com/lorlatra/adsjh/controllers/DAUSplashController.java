/*
 * Finds every concrete splash adapter in the app's code when built, and on show runs ReqAdTask on
 * a one-thread executor of its own. Adapters it builds by reflection report back through its
 * DAUSplashCoreListener methods. A success keeps that adapter and tells the game, while a single
 * failure only marks the status. The game hears of failure only through notifyReceiveAdFailed.
 * close finishes the kept adapter and stops the executor.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUSplashAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Splash controller: one rotation per show, drawn in the root view that the game hands in; a
 * splash is not refreshed.
 */
public class DAUSplashController extends DAUBaseController implements DAUSplashCoreListener {

    Context ctx;
    ViewGroup rootView;
    DAUSplashListener callbackListener;
    ExecutorService reqTimer;

    public DAUSplashController(DAUSplashConfig config, Context ctx, ViewGroup rootView,
                               DAUSplashListener listener) {
        this.config = config;
        this.ctx = ctx;
        this.rootView = rootView;
        this.callbackListener = listener;
        // An empty list, for example with no concrete DAUSplashAdapter subclass in the adapters
        // package, makes show only log.
        adapters = ClassUtil.getAllAssignedClass(DAUSplashAdapter.class, ctx.getPackageCodePath());
    }

    public void show() {
        if (adapters != null && adapters.size() != 0) {
            // shutdown right after execute lets ReqAdTask run to its end but takes no further
            // task. Each show makes a new executor and overwrites reqTimer.
            reqTimer = Executors.newScheduledThreadPool(1);
            reqTimer.execute(new ReqAdTask());
            reqTimer.shutdown();
        } else {
            DAULogger.LogDByDebug("DAUSplashController 无适配器");
        }
    }

    @Override
    protected DAUAdsAdapter newDAUAdsAdapter(Class<?> adapterClass, DAUAdPlatDistribConfig adPlatConfig) {
        DAUSplashAdapter adapter = null;
        try {
            Class<?>[] paramClasses = {ViewGroup.class, Context.class,
                    DAUSplashConfig.class, DAUAdPlatDistribConfig.class, DAUSplashCoreListener.class};
            Constructor<?> con = adapterClass.getConstructor(paramClasses);
            adapter = (DAUSplashAdapter) con.newInstance(rootView, ctx, config, adPlatConfig, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    public void close() {
        if (adapter != null) {
            adapter.finish();
            adapter = null;
        }
        if (reqTimer != null) {
            // shutdownNow interrupts a ReqAdTask that is still running. Nulling both fields makes
            // a second close do nothing.
            reqTimer.shutdownNow();
            reqTimer = null;
        }
    }

    @Override
    public void onReceiveAdSuccess(DAUSplashAdapter adapter) {
        // Kept so that close can finish it later.
        this.adapter = adapter;
        status = ControllerState.REQ_SUCCESS;
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(DAUSplashAdapter adapter, String error) {
        status = ControllerState.REQ_FAILED;
    }

    @Override
    public void onShowAd(DAUSplashAdapter adapter) {
        callbackListener.onShowAd();
    }

    @Override
    public void onClickAd(DAUSplashAdapter adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUSplashAdapter adapter) {
        callbackListener.onCloseAd();
    }

    @Override
    protected void notifyReceiveAdFailed(String error) {
        callbackListener.onReceiveAdFailed(error);
    }
}
