/*
 * Requests and plays one rewarded video ad through the platform's ad SDK for the surrounding video
 * mediation base class. startRequestAd reads an "appid,pid" pair from the platform config, builds
 * a loader and an AdSlot, and hands mRewardVideoAdListener to the SDK. When the ad arrives, that
 * listener reports success or failure to the base class, keeps the ad, and attaches interaction
 * and download listeners that forward show, click, close, completion and reward events.
 * startShowAd later plays the kept ad on the UI thread, and isLoaded reports whether a load has
 * succeeded since the last request.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;

public class TTAdVideoAdapter extends DAUVideoAdapter {
    public static final int ADPLAT_ID = 635;
    /**
     * Every log line is prefixed with the platform id so this adapter's output can be told apart.
     */
    private static String TAG = ADPLAT_ID+"------TTAd Video ";
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Set true only when onRewardVideoAdLoad receives a non-null ad; cleared at the start of each
     * request and in onFinishClearCache.
     */
    private boolean isloaded = false;
    /**
     * Shared by the bar-click and download-progress callbacks so the start-download toast is shown
     * at most once per adapter instance.
     */
    private Boolean isBeginDownload = false;
    /**
     * Set by the finished and installed callbacks; once true, a bar click no longer shows the
     * toast.
     */
    private Boolean isDownloadFinish = false;

    public TTAdVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Cleared before parsing so a rejected or failed request does not leave isLoaded reporting
        // a previous ad.
        isloaded = false;
        String adIdVals = adPlatConfig.adIdVals;
        // The id string is "appid,pid", so "A,B" gives appid "A" and pid "B" and extra items are
        // ignored; "A," splits to one element because trailing empty strings are dropped, and the
        // method returns false without requesting.
        String adIdValsString[] = adIdVals.split(",");
        if (adIdValsString == null || adIdValsString.length < 2) {
            return false;
        }
        String appid = adIdValsString[0];
        String pid = adIdValsString[1];
        log("appid : " + appid);
        log("pid : " + pid);

        // An empty leading part, such as ",B", leaves appid empty and also stops the request.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        log("adNative : "+adNative);

        AdSlot adSlot = getAdSlot(pid);
        // Loading is asynchronous, so returning true only means the request was sent; the outcome
        // arrives through mRewardVideoAdListener.
        adNative.loadRewardVideoAd(adSlot,mRewardVideoAdListener);
        return true;
    }

    /**
     * Builds the slot with the pid as code id, deep links enabled and the screen size as the
     * accepted image size.
     */
    private AdSlot getAdSlot(String pid){
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);

        log(" screenWidth ： "+screenWidth);
        log(" screenHeight ： "+screenHeight);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setOrientation(2)
                .build();

        return adSlot;
    }

    TTAdNative.RewardVideoAdListener mRewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // Errors arriving after the inherited isTimeOut flag is set are not reported again.
            if(isTimeOut == false){
                String msg = "code : " + code + " message : " + message;
                log(" 请求失败 msg : "+msg);
                notifyRequestAdFail(msg);
            }
        }

        //广告加载回调
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // ctx is cast to Activity, so the adapter must be created with an Activity context;
            // late loads and loads into a finishing Activity are dropped.
            if(isTimeOut == true || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            if (ad == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  ");
            isloaded = true;
            notifyRequestAdSuccess();
            // The ad is kept so startShowAd can play it and onFinishClearCache can detach its
            // listeners.
            mTTRewardVideoAd = ad;
            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    notifyVideoStarted();
                }

                @Override
                public void onAdVideoBarClick() {
                    log(" 点击广告");
                    // A click shows the toast only if no download has started or finished yet.
                    if(ctx != null && !((Activity)ctx).isFinishing() && isBeginDownload == false && isDownloadFinish == false){
                        isBeginDownload = true;

                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserApp.showToast(ctx,"开始下载");

                            }
                        });
                    }
                }

                @Override
                public void onAdClose() {
                    log(" 关闭广告");
                    notifyCloseVideoAd();
                }

                //视频播放完成回调
                @Override
                public void onVideoComplete() {
                    log(" 播完广告");
                    notifyVideoCompleted();
                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String name) {
                    log(" 视频奖励");
                    // The reward is reported only when the SDK verified it, with an empty extra
                    // string.
                    if (verify) {
                        notifyVideoRewarded("");
                    }
                }
            });

            mTTRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    log(" onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    log(" onDownloadActive totalBytes ： " +totalBytes);
                    log(" onDownloadActive 下载中 currBytes ： " +currBytes);
                    // This is the other path that shows the "start download" toast. It fires only
                    // on the first progress event with currBytes <= 0 and shares the
                    // isBeginDownload flag, so the toast appears only once in total.
                    if(ctx != null && !((Activity)ctx).isFinishing() && isBeginDownload == false && currBytes<=0){
                        isBeginDownload = true;

                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserApp.showToast(ctx,"开始下载");

                            }
                        });
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    log(" onDownloadPaused 暂停");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    log(" onDownloadFailed 下载失败");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // Completion blocks the click toast from then on.
                    isDownloadFinish = true;
                    log(" onDownloadFinished 下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    isDownloadFinish = true;
                    log(" onInstalled 安装完成");
                }
            });

        }

        @Override
        public void onRewardVideoCached() {
            log(" 视频缓存成功");
        }
    };

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTRewardVideoAd != null) {
                    mTTRewardVideoAd.showRewardVideoAd((Activity)ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // Clears the loaded flag, detaches both ad listeners and drops the load listener
        // reference.
        isloaded = false;
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.setRewardAdInteractionListener(null);
            mTTRewardVideoAd.setDownloadListener(null);
        }
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener = null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout is handled by the inherited finish().
        finish();
    }

    private void log(String msg){
        DAULogger.LogDByDebug(TAG + msg);
    }
}
