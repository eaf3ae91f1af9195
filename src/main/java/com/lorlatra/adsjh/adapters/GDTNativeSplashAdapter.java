/*
 * Requests one native ad with an app id and a placement id taken from the config, downloads the
 * ad's image with Volley and shows it full-screen inside a RelativeLayout looked up in the
 * Activity's decor view, with an attribution logo and an optional countdown and skip button.
 * Control runs from startRequestAd to onADLoaded, then to the image request, whose success calls
 * notifyRequestAdSuccess and initView, which may start the countdown through showSkipButton. The
 * countdown's last tick or a skip tap calls closeAd. Each asynchronous callback first checks
 * isTimeOut and whether the Activity is finishing, so results that arrive late do nothing.
 * onFinishClearCache empties splashRootView and drops it, and after that closeAd no longer reports
 * a close.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.pdragon.common.UserApp;
import com.pdragon.game.R;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GDTNativeSplashAdapter extends DAUSplashAdapter {

    public GDTNativeSplashAdapter(ViewGroup rootView,
                            Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUSplashCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    //广告关闭倒计时
    private int timeNumber = 5;

    /**
     * Container that the picture, logo and skip button are added to. initView sets it and
     * onFinishClearCache clears it. closeAd reports a close only while it is non-null.
     */
    private RelativeLayout splashRootView = null;

    private NativeAD nativeAD;
    // 广告数据
    private NativeADDataRef nativeData = null;

    private VolleySingleton singleton;

    public static final int ADPLAT_ID = 102;

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug(ADPLAT_ID+"------GDTNative Splash广告开始");
        // Converting through Double truncates toward zero, so a showMaxTime of 5.9 gives a 5
        // second countdown.
        timeNumber = new Double(((DAUSplashConfig)adzConfig).showMaxTime).intValue();
        // adIdVals is "appid,placementId". Extra entries are ignored. "a," splits to one element
        // because trailing empty strings are dropped, so it returns false. ",b" gives an empty
        // appid and also returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(ids.length>=2){
            final String appid = ids[0];
            final String pid = ids[1];
            if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }
            // ctx is cast to Activity here and in every callback, so the adapter only works when
            // built with an Activity context.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            singleton = VolleySingleton.getInstance(UserApp.curApp());
            DAULogger.LogDByDebug(ADPLAT_ID+"------GDTNative Splash appid : " + appid);
            DAULogger.LogDByDebug(ADPLAT_ID+"------GDTNative Splash pid : " + pid);

            // 创建NativeAD对象
            nativeAD = new NativeAD(ctx, appid, pid, new NativeAD.NativeAdListener() {
                @Override
                public void onADStatusChanged(NativeADDataRef ref) {
                }

                @Override
                public void onADError(NativeADDataRef ref, AdError error) {

                }

                @Override
                public void onADLoaded(List<NativeADDataRef> refs) {
                    // A load that finishes after the timeout or after the Activity starts
                    // finishing is dropped without reporting success or failure.
                    if (isTimeOut||ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    if(refs == null || refs.size() == 0){
                        String msg = "gdt native splash refs = 0";
                        DAULogger.LogDByDebug(msg);
                        notifyRequestAdFail(msg);
                        return;
                    }
                    // Only one ad is requested by loadAD(1), so only the first entry is used.
                    nativeData = refs.get(0);

                    DAULogger.LogDByDebug("gdt native splash 开始请求网络图片");
                    String url = nativeData.getImgUrl();
                    if (url !=null && !url.isEmpty()) {
                        // A max width and height of 0 tell Volley not to downscale. RGB_565 halves
                        // memory per pixel compared with ARGB_8888, at the cost of alpha.
                        ImageRequest request = new ImageRequest(url,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap bitmap) {
                                        if (isTimeOut||ctx == null || ((Activity) ctx).isFinishing()) {
                                            return;
                                        }
                                        // Success is reported before the views are built, so the
                                        // caller learns of the fill even if the container is
                                        // missing.
                                        notifyRequestAdSuccess();
                                        initView(bitmap);
                                    }
                                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (isTimeOut||ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                DAULogger.LogDByDebug("gdt native splash 网络图片请求失败");
                                notifyRequestAdFail("gdt native splash 网络图片请求失败");
                            }
                        });
                        // Volley delivers the listener callbacks on the main thread, which
                        // initView needs because it adds views.
                        singleton.addToRequestQueue(request);
                    } else {
                        DAULogger.LogDByDebug("gdt native splash URL为空");
                        notifyRequestAdFail("gdt native splash URL为空");
                    }
                }

                @Override
                public void onNoAD(AdError error) {
                    // A no-fill after the timeout is ignored, so failure is reported at most once
                    // per live request.
                    if (isTimeOut||ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    String msg = String.format("gdt fail code:%s, msg:%s", error.getErrorCode(),
                            error.getErrorMsg());
                    DAULogger.LogDByDebug(msg);
                    notifyRequestAdFail(msg);
                }
            });
            nativeAD.setBrowserType(BrowserType.Default);
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            // The ad listener above only runs after this call.
            nativeAD.loadAD(1);
        }else{
            return false;
        }
        return true;
    }

    /**
     * 广告展示、广告logo展示，并接受展示动作
     */
    private void  initView(Bitmap bitmap) {
        DAULogger.LogDByDebug("gtd native splash 网络图片请求成功,展示广告");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The picture, logo and skip button are attached only if the Activity's layout contains
        // this id. Otherwise they are built but never added.
        splashRootView = (RelativeLayout) ((Activity) ctx)
                .getWindow().getDecorView()
                .findViewById(R.id.alimama_layout_iv);

        ImageView picView = new ImageView(ctx);
        // A fixed id is needed because the logo's ALIGN_BOTTOM and ALIGN_RIGHT rules refer to the
        // picture by id.
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);
        // The click is passed to the SDK first, so the SDK can handle its own landing action, then
        // it is reported to the core listener.
        picView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (nativeData != null) {
                    nativeData.onClicked(view);
                }
                notifyClickAd();
            }
        });
        if (splashRootView != null) {
            // isFull is true, so the params are the full screen size, centred.
            splashRootView.addView(picView, getPictureParams(ctx, bitmap, true));
        }

        // Only a skipBtn of 1 shows the countdown and skip button. With any other value no timer
        // is started, so this adapter never closes the ad by itself.
        if (1 == ((DAUSplashConfig)adzConfig).skipBtn) {
            //显示跳过按钮
            showSkipButton(picView);
        }

        //显示“广点通提供广告”图标
        int logoID = R.drawable.logo_gdt;
        if (-1 != logoID) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(ctx.getResources(), logoID);
            RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Anchors the logo to the picture's bottom-right corner inside the same
            // RelativeLayout.
            logoLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, picView.getId());
            logoLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, picView.getId());
            ImageView logo = new ImageView(ctx);
            logo.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
            if (splashRootView != null) {
                splashRootView.addView(logo, logoLayoutParams);
            }
        } else {
            DAULogger.LogDByDebug("gdt native splash 未获取到gtd Logo");
        }
        notifyShowAd();
        // The exposure is reported to the SDK with the view that was actually shown, after the
        // core listener has been told of the show.
        nativeData.onExposured(picView);
    }

    /**
     * 创建跳过按钮
     *
     * @param imgView
     */
    private void showSkipButton(ImageView imgView) {
        int closePicId = R.drawable.ic_ad_skip;

        final TextView tv_countDown = new TextView(ctx);

        if (-1 != closePicId) {
            Drawable drawable = ctx.getResources()
                    .getDrawable(closePicId);

            // The skip layout is sized to the drawable's intrinsic pixels and pinned top-right, 20
            // px from the top and 40 px from the right.
            RelativeLayout skip_layout = new RelativeLayout(ctx);
            skip_layout.setBackgroundDrawable(drawable);
            skip_layout.setPadding(0, 0, 0, 0);

            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.setMargins(0, 20, 40, 0);
            if (splashRootView != null) {
                splashRootView.addView(skip_layout, params);
            }

            RelativeLayout.LayoutParams params_countDown = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The countdown sits 15% of the button width from its left edge. For example, a 200 px
            // wide drawable gives a 30 px margin.
            params_countDown.setMargins((int) (width * 0.15F), 0, 0, 0);
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(16);
            tv_countDown.setTextColor(Color.WHITE);
            skip_layout.addView(tv_countDown, params_countDown);

            RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The "skip" text sits 22% of the width from the right edge, which is 44 px for a 200
            // px drawable.
            params_skip.setMargins(0, 0, (int) (width * 0.22F), 0);

            // java.util.Timer runs its tasks on its own background thread. The first tick comes
            // after 1 s and then every second, so view updates are posted with runOnUiThread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // When the Activity is finishing the timer is cancelled and the tick returns.
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        timer.cancel();
                        return;
                    }
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Starting from 5, the label reads 4, 3, 2, 1, 0, and the ad closes on
                            // the fifth tick, about 5 s after it is shown.
                            timeNumber--;
                            if (null != tv_countDown) {
                                tv_countDown.setText(String.valueOf(timeNumber));
                            }
                            // Using <= also closes a countdown that starts at 0 or below, on the
                            // first tick when the value reaches -1 or less.
                            if (timeNumber <= 0) {
                                timer.cancel();
                                closeAd();
                            }
                        }
                    });
                }
            }, 1000L, 1000L);

            TextView tv_skip = new TextView(ctx);
            tv_skip.getPaint().setFakeBoldText(true);

            tv_skip.setText("跳过");
            tv_skip.setTextSize(16);
            tv_skip.setTextColor(Color.WHITE);
            skip_layout.addView(tv_skip, params_skip);

            tv_skip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DAULogger.LogDByDebug("GDT native Splash tv_skip onClick");
                    // Skipping stops the countdown, so no later tick calls closeAd again.
                    timer.cancel();
                    closeAd();
                }
            });


        }
    }

    /**
     * Guards against reporting a close for a finishing Activity or after onFinishClearCache has
     * dropped the container.
     */
    private void closeAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (null != splashRootView) {
            DAULogger.LogDByDebug("gdt native splash 关闭广告");
            notifyCloseAd();
        }
    }

    /**
     * 处理图片的展示，isFull 为true的时候，确保图片可以全屏display 为false的时候，
     * 图片大小为屏幕大小的80%
     *
     * @param ctx
     * @param bitmap
     * @param isFull
     */
    private RelativeLayout.LayoutParams getPictureParams(Context ctx, Bitmap bitmap, boolean isFull) {
        // Measures the default display in pixels through the Activity's WindowManager.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
        int m_image_width;
        int m_image_height;
        if (isFull) {
            m_image_width = (int) screenWidth;
            m_image_height = (int) screenHeight;
        } else {
            // 这儿需要确定图片的实际的宽度和高度
            m_image_width = bitmap.getWidth();
            m_image_height = bitmap.getHeight();

            // 按屏宽的80%缩放，如果缩放后高度达到屏高的80%，则改按屏高的80%缩放
            float calcRatio = (float) (screenWidth * 0.8 / m_image_width);
            if (m_image_height * calcRatio >= screenHeight * 0.8) {
                calcRatio = (float) (screenHeight * 0.8 / m_image_height);
            }
            m_image_width = (int) (m_image_width * calcRatio);
            m_image_height = (int) (m_image_height * calcRatio);
        }
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(m_image_width,
                m_image_height);
        // Centres the picture, so in the non-full case it is letterboxed evenly.
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return imageViewParams;
    }

    @Override
    public void onFinishClearCache() {
        if (splashRootView!=null){
            // Removing every child also removes the logo and skip views that were added to the
            // same container.
            splashRootView.removeAllViews();
            splashRootView=null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("gdt native inters requestTimeOut");
        // The callbacks above all check isTimeOut, so a load that completes after this point is
        // ignored.
        finish();
    }
}
