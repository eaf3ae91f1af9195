/*
 * Plugs an ad SDK's splash ads into the DAU splash adapter lifecycle. startRequestAd reads
 * "appid,pid" from adPlatConfig.adIdVals and, on the Activity's UI thread, gets a loader from
 * TTAdManagerHolder and loads with mSplashAdListener and a millisecond time derived from
 * adzConfig.skipOutTime. On a successful load the listener reports success, attaches interaction
 * and download callbacks, and adds the splash view and a small "广告" label to rootView, so the ad
 * appears as soon as it loads. Clicks, shows, skips and countdown end are reported through the
 * interaction callbacks; onFinishClearCache detaches and drops the ad.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;

public class TTAdSplashAdapter extends DAUSplashAdapter {

    private TTSplashAd mTTSplashAd;

    public static final int ADPLAT_ID = 635;// 平台id常量
    private static String TAG = ADPLAT_ID + "------TTAd Splash ";// log日志过滤TAG

    /**
     * Reset on each load and set by a click; an onAdShow after a click is reported as a close
     * instead of a new show.
     */
    private boolean mIsClicked = false;

    /**
     * Set at the first zero-byte download progress report and never reset here, so the download
     * toast appears at most once per adapter.
     */
    private Boolean isBeginDownload = false;

    public TTAdSplashAdapter(ViewGroup rootView,
                            Context ctx,
                            DAUSplashConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig,
                            DAUSplashCoreListener coreListener) {
        //必须调用父构造函数
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String adIdVals = adPlatConfig.adIdVals;     //获取平台Id相关内容
        String[] ids = adIdVals.split(",");         //Id内容切割

        // Same parsing as the interstitial adapter: a value like "123," splits to one element and
        // is refused.
        if (ids.length < 2) {
            return false;
        }

        final String appid = ids[0];                //获取appID
        final String pid = ids[1];                //获取广告位ID
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Checked before posting because the load itself runs inside runOnUiThread on this
        // Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Seconds to milliseconds, truncated: skipOutTime 3.5 gives 3500, and 2.0004 gives
                // 2000.
                int time = new Double(adzConfig.skipOutTime * 1000.0 ).intValue();
                TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
                log("adNative : " + adNative);
                AdSlot adSlot = getAdSlot(pid);
                adNative.loadSplashAd(adSlot, mSplashAdListener, time);

            }
        });

        // True only means the load was posted; its outcome arrives in mSplashAdListener.
        return true;
    }

    private AdSlot getAdSlot(String pid)
    {
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenWidth, (int) (screenHeight * 0.8109375) )
                .build();
        return adSlot;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");

        if (mSplashAdListener != null) {
            mSplashAdListener = null;
        }

        // Detaches both listeners before dropping the ad so it no longer calls back into this
        // adapter.
        if (mTTSplashAd != null) {
            mTTSplashAd.setSplashInteractionListener(null);
            mTTSplashAd.setDownloadListener(null);
            mTTSplashAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        //告知请求超时
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


    TTAdNative.SplashAdListener mSplashAdListener = new TTAdNative.SplashAdListener() {
        @Override
        public void onError(int code, final String message) {
            // Callbacks return early once the request has timed out or the Activity is finishing,
            // so a late result reaches neither the base class nor rootView.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String str = "code : " + code + " message : " + message;

            log(" 请求失败 msg : " + str);
            //通知请求广告失败
            notifyRequestAdFail(str);
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // A null ad is treated like a load error.
            if (ad == null) {
                log(" ad is null request failed");
                //通知请求广告失败
                notifyRequestAdFail(" request failed");
                return;
            }

            log(" 请求成功  ");
            // Cleared per loaded ad so a click on an earlier ad cannot turn this ad's show into a
            // close.
            mIsClicked = false;
            //通知请求广告成功
            notifyRequestAdSuccess();

            mTTSplashAd = ad;
            mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    log(" 点击广告");
                    mIsClicked = true;
                    //通知广告点击
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int type) {
                    log(" 展示广告");
                    // A show reported after a click (returning from the clicked content) is mapped
                    // to a close.
                    if ( mIsClicked ) {
                        notifyCloseAd();
                    }
                    else {
                        notifyShowAd();
                    }
                }

                @Override
                public void onAdSkip() {
                    log(" 点击跳过");
                    //通知广告关闭
                    notifyCloseAd();
                }

                @Override
                public void onAdTimeOver() {
                    log(" onAdTimeOver");
                    // Both skip and countdown end map to a close notification.
                    notifyCloseAd();
                }
            });

            //设置下载监听器
            mTTSplashAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    log(" onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    log(" onDownloadActive totalBytes ： " + totalBytes);
                    log(" onDownloadActive 下载中 currBytes ： " + currBytes);
                    // Only a report with zero or fewer bytes triggers the toast, posted to the UI
                    // thread.
                    if (ctx != null && !((Activity) ctx).isFinishing() && !isBeginDownload) {
                        if (currBytes <= 0)
                        {
                            isBeginDownload = true;
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UserApp.showToast(ctx, "开始下载");
                                }
                            });
                        }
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
                    log(" onDownloadFinished 下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    log(" onInstalled 安装完成");
                }
            });

            // Adding the view here displays the splash at load time; this adapter has no separate
            // show step.
            View view = mTTSplashAd.getSplashView();
            rootView.addView(view);

            // Added after the splash view, so as the later child the label draws on top of it.
            getLogo(rootView);
        }

        @Override
        public void onTimeout() {
            log(" onTimeout  ");
        }
    };

    /**
     * Builds a 9sp white "广告" label on a dark background at alpha 180 of 255 and adds it to
     * rootView.
     */
    private void getLogo(ViewGroup rootView) {
        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        // RelativeLayout params place the label only when rootView is a RelativeLayout; the rules
        // pin it to the bottom-left corner with 2px side margins.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        rlp.setMargins(2, 0, 2, 0);
        rootView.addView(tv_adStr, rlp);
    }
}
