/*
 * Loads a banner from the ad SDK using an app id and a code id taken from the config. It asks for
 * an image sized to the screen's shorter side at a 32:5 ratio, wraps the returned banner view in a
 * centred RelativeLayout handed to addAdView, and overlays a small text label on rootView.
 * getAdSlot must run before the load because it sets adWidth and adHeight, which onBannerAdLoad
 * uses to size the wrapper. Load results are ignored once isTimeOut is set or the Activity is
 * finishing. onFinishClearCache detaches the banner view and drops the listeners and the ad.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;

public class TTAdBannerAdapter extends DAUBannerAdapter {

    public static final int ADPLAT_ID = 635;
    /**
     * Prefix added to every debug line written through log.
     */
    private static String TAG = ADPLAT_ID+"------TTAd Banner ";

    private TTBannerAd mTTBannerAd;
    /**
     * Makes the "download started" toast appear at most once per adapter instance.
     */
    private Boolean isBeginDownload = false;
    private RelativeLayout adRootView = null;

    public TTAdBannerAdapter(ViewGroup rootView,
                            Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Same "appid,codeId" format as the other adapters. Fewer than two entries, or an empty
        // entry, makes the request fail at once.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length >= 2) {
            final String appid = ids[0];
            final String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
            log("adNative : " + adNative);
            // Must come before the load because it fills adWidth and adHeight, which
            // onBannerAdLoad reads.
            AdSlot adSlot = getAdSlot(pid);

            // The listener is a field so that onFinishClearCache can release it.
            adNative.loadBannerAd(adSlot, mBannerAdListener);
        } else {
            return false;
        }
        return true;

    }

    //广告加载回调，自定义相关广告控件UI、交互、生命周期等
    TTAdNative.BannerAdListener mBannerAdListener = new TTAdNative.BannerAdListener() {
        @Override
        public void onError(int code, String message) {
            // An error after the timeout is ignored, so failure is reported at most once per live
            // request.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "code : " + code + " message : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onBannerAdLoad(TTBannerAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            mTTBannerAd = ad;
            if (mTTBannerAd == null || mTTBannerAd.getBannerView() == null) {
                log(" ad or bannerview is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            // Success is reported only for an ad with a banner view.
            notifyRequestAdSuccess();
            // The banner rotates every 30 s (30 * 1000 ms).
            mTTBannerAd.setSlideIntervalTime(30 * 1000);
            // 监听广告的展示和点击
            mTTBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    log(" 点击广告");
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int type) {
                    log(" 展示广告");
                }
            });
            // 监听广告的下载情况
            mTTBannerAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    log(" onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    log(" onDownloadActive totalBytes ： " + totalBytes);
                    log(" onDownloadActive 下载中 currBytes ： " + currBytes);
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    // The toast is shown on the first progress call while no bytes have arrived
                    // yet. Later calls skip it because the flag stays set. It is posted with
                    // runOnUiThread because UserApp.showToast is given the Activity context.
                    if (!isBeginDownload && currBytes <= 0) {
                        isBeginDownload = true;
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserApp.showToast(ctx, "开始下载");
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
                    log(" onDownloadFinished 下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                    log(" onInstalled 安装完成");
                }
            });
            // 添加广告视图
            adRootView = new RelativeLayout(ctx);
            // The wrapper is sized to the requested slot, for example 1080x168, with the banner
            // view centred horizontally.
            RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
            bannerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            adRootView.addView(mTTBannerAd.getBannerView(), bannerViewParams);
            addAdView(adRootView);

            // The label is added after the banner so it draws on top.
            getLogo();
        }
    };


    private void getLogo() {

        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        // Uses the shorter screen side, so the label lands in the same place in portrait and
        // landscape.
        int minSize = screenWidth < screenHeight ? screenWidth : screenHeight;


        TextView tv_adStr = new TextView(ctx);
        // Alpha 180 of 255 gives a semi-opaque dark background behind white 9sp text.
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is 15% of the shorter side minus 20 px. For a 1080 px shorter side, 1080
        // * 3 / 20 - 20 = 142 px.
        params.setMargins(2, minSize * 3 / 20 - 20, 2, 0);

        if (rootView != null) {
            rootView.addView(tv_adStr, params);
        }

    }

    private int adWidth = -1;
    private int adHeight = -1;

    private AdSlot getAdSlot(String pid) {
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        int minSize = screenWidth < screenHeight ? screenWidth : screenHeight;

        // The width is the shorter screen side, and the height uses integer division at 5/32. For
        // a 1080x1920 screen, 1080 * 5 / 32 = 168.75, which becomes 168.
        adWidth = minSize;
        adHeight = adWidth * 5 / 32;

        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adHeight ： " + adHeight);

        // Asks the SDK for an image of exactly the banner size and allows deep links.
        AdSlot adslot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .build();
        return adslot;
    }

    /**
     * Scales a size by half the screen density and rounds. For a size of 100 at density 3.0, 100 *
     * 3 / 2 + 0.5 = 150.5, which becomes 150.
     */
    public static int changeDensity(Context context, int size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (size * dm.density / 2 + 0.5f);
    }

    @Override
    public void onFinishClearCache() {
        if (mTTBannerAd != null) {
            // The banner view is removed from whatever parent holds it, here the wrapper layout,
            // before the reference to the ad is dropped.
            ViewGroup parent = (ViewGroup) mTTBannerAd.getBannerView().getParent();
            if (parent != null) {
                parent.removeView(mTTBannerAd.getBannerView());
            }
        }
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }
        if (mTTBannerAd != null) {
            // Clears the SDK's interaction and download listeners so no callback reaches this
            // adapter after cleanup.
            mTTBannerAd.setBannerInteractionListener(null);
            mTTBannerAd.setDownloadListener(null);
            mTTBannerAd = null;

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
        // Sets off the timeout path. Callbacks that check isTimeOut then ignore a late load.
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
