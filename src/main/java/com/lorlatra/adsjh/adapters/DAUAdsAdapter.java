/*
 * A subclass starts its request in startRequestAd and reports through the notify methods, while
 * handle arms a main-looper timeout only when that start succeeds. Success and failure cancel the
 * pending timeout before reporting to the ReqAdListener. The timeout instead sets isTimeOut, lets
 * the subclass react in requestTimeOut, then reports false. finish cancels the timer and has the
 * subclass drop its cached ad.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;

/**
 * Base of every adapter: one request per instance, bounded by the per-platform time that the
 * controller sets. Its result goes to the ad type's core listener and to the controller's
 * rotation.
 */
public abstract class DAUAdsAdapter {

    public interface ReqAdListener {
        void ReqCallBack(Boolean isSuccess);
    }

    protected Context ctx;
    protected DAUAdzBaseConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;
    protected boolean isTimeOut = false;

    private int reqOutTime;
    private ReqAdListener reqAdListener;
    // The SDK callbacks arrive on the main looper, so the timer runs there too.
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            // Set before requestTimeOut so the subclass already sees it there.
            isTimeOut = true;
            requestTimeOut();
            reqCallBack(false);
        }
    };

    public DAUAdsAdapter(Context ctx, DAUAdzBaseConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    public void setReqAdListener(ReqAdListener reqAdListener) {
        this.reqAdListener = reqAdListener;
    }

    /**
     * reqOutTime goes to postDelayed, so it is read as milliseconds. Left unset it is 0, and the
     * timeout runs on the looper's next free turn. A start that returns false arms nothing and
     * reports nothing from here.
     */
    public boolean handle(int reqCount) {
        boolean isStart = startRequestAd();
        if (isStart) {
            handler.postDelayed(timeOutTask, reqOutTime);
        }
        return isStart;
    }

    public void finish() {
        handler.removeCallbacks(timeOutTask);
        onFinishClearCache();
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void notifyRequestAdSuccess() {
        // Cancelling first keeps the timeout from adding a false after this true, unless it has
        // already run.
        handler.removeCallbacks(timeOutTask);
        reqCallBack(true);
    }

    protected void notifyRequestAdFail(String error) {
        handler.removeCallbacks(timeOutTask);
        reqCallBack(false);
    }

    private void reqCallBack(boolean isSuccess) {
        // With no listener set, the result is dropped.
        if (reqAdListener != null) {
            reqAdListener.ReqCallBack(isSuccess);
        }
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();
}
