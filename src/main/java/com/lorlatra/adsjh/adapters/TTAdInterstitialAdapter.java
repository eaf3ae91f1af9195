/*
 * Plugs an ad SDK's interstitial ("interaction") ads into the DAU interstitial adapter lifecycle.
 * startRequestAd reads "appid,pid" from adPlatConfig.adIdVals, gets a loader from the shared
 * TTAdManagerHolder and loads with mInteractionAdListener. That listener reports failure or
 * success to the base class, keeps the loaded ad, and attaches show, close, click and download
 * callbacks. startShowAd later shows the kept ad on the UI thread, but only when the holder's
 * one-minute interval allows it; a dismissal restarts that interval. ctx is cast to Activity
 * throughout, so the adapter must be built with an Activity context.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;

public class TTAdInterstitialAdapter extends DAUInterstitialAdapter {
    //是否加载过
    private boolean isloaded = false;
    // 声明插屏对象
    private TTInteractionAd mTTInteractionAd;

    public static final int ADPLAT_ID = 635;// 平台id常量
    private static String TAG = ADPLAT_ID + "------TTAd Inters ";// log日志过滤TAG

    /**
     * Set true at the first zero-byte download progress report and never reset in this class, so
     * the "开始下载" toast appears at most once per adapter instance.
     */
    private Boolean isBeginDownload = false;

    public TTAdInterstitialAdapter(Context ctx,
                                    DAUInterstitialConfig adzConfig,
                                    DAUAdPlatDistribConfig adPlatConfig,
                                    DAUInterstitialCoreListener coreListener) {
        //必须调用父构造函数
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Cleared so isLoaded answers false until this request's load callback succeeds.
        isloaded = false;
        String adIdVals = adPlatConfig.adIdVals;     //获取平台Id相关内容
        // Example: "5001234,901234567" gives appid "5001234" and pid "901234567", and any further
        // fields are ignored; "5001234," splits to one element because split drops trailing empty
        // strings, so the request is refused.
        String[] ids = adIdVals.split(",");         //Id内容切割
        log("ids.length : " + ids.length);

        if (ids.length < 2) {
            return false;
        }

        String appid = ids[0];                //获取appID
        String pid = ids[1];                //获取广告位ID
        log("appid : " + appid);
        log("pid : " + pid);
        // A leading comma such as ",901" yields an empty appid and is refused here.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // The holder configures the SDK with an app id only on its first call, so later calls
        // reuse that first app id whatever appid is passed.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : " + adNative);
        AdSlot adSlot = getAdSlot(pid);
        // The result arrives later in mInteractionAdListener; returning true only means the
        // request was issued.
        adNative.loadInteractionAd(adSlot, mInteractionAdListener);

        return true;
    }

    //构造广告请求对象AdSlot
    private AdSlot getAdSlot(String pid) {

        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);

        // A square of 90% of the shorter screen side, e.g. 1080x1920 gives min 1080 * 0.9 = 972,
        // so 972x972.
        int imgsize = (int) ((screenWidth < screenHeight ? screenWidth : screenHeight) * 0.9);

        //构造广告请求对象AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                //设置广告位id
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imgsize, imgsize)
                .build();
        return adSlot;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");

        // The check and the UI-thread hop both rely on ctx being an Activity; a finishing Activity
        // gets no show.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //展示广告
                    if (mTTInteractionAd != null && TTAdManagerHolder.getInstance().canShowInters(System.currentTimeMillis()))
                    {
                        mTTInteractionAd.showInteractionAd((Activity) ctx);
                    }
                }
            });
        }
    }

    /**
     * Callbacks return early once the request has timed out or the Activity is finishing, so a
     * late result never reaches the base class.
     */
    TTAdNative.InteractionAdListener mInteractionAdListener = new TTAdNative.InteractionAdListener() {

        @Override
        public void onError(int code, final String message) {

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {

                return;
            }

            String str = "code : " + code + " message : " + message;

            log(" 请求失败 msg : " + str);
            //通知请求广告失败
            notifyRequestAdFail(str);
        }

        @Override
        public void onInteractionAdLoad(TTInteractionAd ad) {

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
            // Stays true after the ad is shown; only a new request or onFinishClearCache clears
            // it.
            isloaded = true;
            //通知请求广告成功
            notifyRequestAdSuccess();

            mTTInteractionAd = ad;
            mTTInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    //通知广告展示
                    notifyShowAd();
                }

                @Override
                public void onAdDismiss() {
                    log(" 关闭广告");
                    //通知广告关闭
                    notifyCloseAd();

                    // Re-stamps at dismissal, so the next show needs a full minute after closing:
                    // shown at 0 and closed at 30000, a show at 70000 is refused (40000 is not
                    // over 60000) until after 90000.
                    TTAdManagerHolder.getInstance().updateShowTime(System.currentTimeMillis());
                }

                @Override
                public void onAdClicked() {
                    log(" 点击广告");
                    //通知广告点击
                    notifyClickAd();
                }
            });

            //设置下载监听器
            mTTInteractionAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    log(" onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    log(" onDownloadActive totalBytes ： " + totalBytes);
                    log(" onDownloadActive 下载中 currBytes ： " + currBytes);

                    if (ctx != null && !((Activity) ctx).isFinishing() && !isBeginDownload) {
                        // Only a report with zero or fewer bytes triggers the toast; if the first
                        // report already has bytes, no toast is shown until a later zero-byte
                        // report arrives.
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
        }

    };

    /**
     * Reflects only the last load's success, not whether the ad was already shown.
     */
    @Override
    public boolean isLoaded() {
        //返回是否加载过
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        //清除相关内容

        isloaded = false;

        if (mInteractionAdListener != null) {
            mInteractionAdListener = null;
        }

        // Detaches both listeners before dropping the ad so it no longer calls back into this
        // adapter.
        if ( mTTInteractionAd != null) {
            mTTInteractionAd.setAdInteractionListener(null);
            mTTInteractionAd.setDownloadListener(null);
            mTTInteractionAd = null;
        }

    }

    @Override
    public void requestTimeOut() {
        //告知请求超时
        log(" requestTimeOut");
        // finish() is inherited from the base adapter.
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
