/*
 * Runs banner ads inside one RelativeLayout container and refreshes them on a timer. The
 * constructor gathers every DAUBannerAdapter class ClassUtil finds in the app's code path, and
 * newDAUAdsAdapter builds each one by reflection around the container. startRequestAd schedules a
 * ReqAdTask at the configured refresh period, at least 15 s, on a one-thread executor. Adapters
 * call back through DAUBannerCoreListener; onShowAd makes the reporting adapter current, finishes
 * the previous one and forwards the event to the app's DAUBannerListener. show, pause, resume and
 * close start, suspend, restart and tear down that cycle, and in test mode show, click and close
 * counts are kept in preferences and toasted.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUBannerAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;
import com.pdragon.common.ContantReader;
import com.pdragon.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DAUBannerController extends DAUBaseController implements DAUBannerCoreListener {

    /**
     * Container handed to every adapter constructor; created by show and set to null by close.
     */
    RelativeLayout adView;
    Context ctx;
    DAUBannerListener callbackListener;
    /**
     * A shut-down executor cannot be rescheduled, so every restart creates a new one.
     */
    ScheduledExecutorService reqTimer;
    static final int BANNER_HEIGHT = 50;
    boolean hasShowCloseBtn = false;
    public RelativeLayout getAdView() {
        return adView;
    }

    public DAUBannerController(DAUBannerConfig config,
                               Context ctx,
                               DAUBannerListener listener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = listener;
        // The adapter class list is built once here and reused on every polling cycle.
        adapters = ClassUtil.getAllAssignedClass(DAUBannerAdapter.class, ctx.getPackageCodePath());
    }

    public void show() {
        // Closing first drops any earlier adapter, timer and container, so each show starts from a
        // new RelativeLayout.
        close();
        if (adView == null){
            adView = new RelativeLayout(ctx);
        }
        adView.setVisibility(View.VISIBLE);
        startRequestAd();
    }

    public void startRequestAd() {
        if(adapters!=null && adapters.size()!=0) {
            // banRefreshTime is in seconds: 30 gives 30000 ms, while 10 gives 10000 ms and is
            // raised to the 15000 ms floor.
            int period = new Double(((DAUBannerConfig)config).banRefreshTime*1000d).intValue();
            DAULogger.LogDByDebug("轮询开始 周期 : "+period);
            if( period < 15*1000){
                period = 15*1000;
            }
            // Shutting down the old executor keeps two polling loops from running at once.
            if(reqTimer!=null){
                reqTimer.shutdownNow();
                reqTimer = null;
            }
            reqTimer = Executors.newScheduledThreadPool(1);
            ReqAdTask task = new ReqAdTask();
            // The first request runs at once, then one every period.
            reqTimer.scheduleAtFixedRate(task, 0, period, TimeUnit.MILLISECONDS);
        }else{
            DAULogger.LogDByDebug("DAUBannerController 无适配器");
        }
    }

    @Override
    protected DAUAdsAdapter newDAUAdsAdapter(Class<?> adapterClass, DAUAdPlatDistribConfig adPlatConfig) {
        DAUAdsAdapter adapter = null;
        try {
            Class<?>[] paramClasses = {ViewGroup.class, Context.class,
                    DAUBannerConfig.class, DAUAdPlatDistribConfig.class, DAUBannerCoreListener.class};
            Constructor<?> con = adapterClass.getConstructor(paramClasses);
            adapter = (DAUBannerAdapter) con.newInstance(
                    adView, ctx, this.config, adPlatConfig,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    public void resume() {

        // Restarts only after pause; close sets reqTimer to null, so resume after close starts
        // nothing. The restarted loop waits 5000 ms before its first request.
        if(reqTimer!=null && reqTimer.isShutdown()) {
                int period = new Double(((DAUBannerConfig) config).banRefreshTime * 1000d).intValue();
                DAULogger.LogDByDebug("轮询开始 周期 : " + period);
                if (period < 15 * 1000) {
                    period = 15 * 1000;
                }
                reqTimer = null;
                reqTimer = Executors.newScheduledThreadPool(1);
                ReqAdTask task = new ReqAdTask();
                reqTimer.scheduleAtFixedRate(task, 5000, period, TimeUnit.MILLISECONDS);
            }
        if(adapter!=null)
            ((DAUBannerAdapter)adapter).onResume();
    }

    public void pause() {
        // The executor is shut down but kept, so resume can see isShutdown and restart it.
        if(reqTimer!=null) {
            reqTimer.shutdownNow();
        }
        if(adapter!=null) {
            ((DAUBannerAdapter)adapter).onPause();
        }
    }

    public void close() {
        // Teardown order: finish the current adapter, stop polling, then empty the container and
        // detach it from its parent.
        if(adapter!=null){
            adapter.finish();
           adapter = null;
        }
        if(reqTimer!=null){
            reqTimer.shutdownNow();
            reqTimer = null;
        }
        if(adView!=null) {
            adView.removeAllViews();
            ViewGroup parent = (ViewGroup)adView.getParent();
            if(parent != null) {
                parent.removeView(adView);
            }
            adView = null;
        }
    }

    public boolean onBackPressed() {
        // Back presses go to the current adapter; with none, false is returned.
        if(adapter!=null) {
            return adapter.onBackPressed();
        }else{
            return false;
        }
    }

    @Override
    public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(DAUBannerAdapter adapter, String error) {
        // Only the failing adapter is finished and the state marked failed; the app listener is
        // not called here.
        if(adapter != null){
            adapter.finish();
        }
        status = ControllerState.REQ_FAILED;
    }

    /**
     * type 0 counts a show, 1 a click and 2 a close; any other value changes nothing. Only runs
     * when DAULogger.IFTEST is set. With SHOW stored as 3, type 0 stores 4 and toasts 4 shows.
     */
    private void setBannerNum(int type){
        if(DAULogger.IFTEST){
            int bannerShowNum = this.getTestPreference(ctx,"SHOW");
            int bannerClickNum = this.getTestPreference(ctx,"CLICK");
            int bannerCloseNum = this.getTestPreference(ctx, "CLOSE");

            switch(type){
                case 0:
                    this.setTestPreference(ctx,"SHOW",bannerShowNum + 1);
                    Toast.makeText(ctx, String.format("BANNER展示%d次，点击%d次，关闭%d次",bannerShowNum + 1,bannerClickNum,bannerCloseNum), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    this.setTestPreference(ctx,"CLICK",bannerClickNum + 1);
                    Toast.makeText(ctx, String.format("BANNER展示%d次，点击%d次，关闭%d次",bannerShowNum,bannerClickNum + 1,bannerCloseNum), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    this.setTestPreference(ctx,"CLOSE",bannerCloseNum + 1);
                    Toast.makeText(ctx, String.format("BANNER展示%d次，点击%d次，关闭%d次",bannerShowNum,bannerClickNum,bannerCloseNum + 1), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    public void setTestPreference(Context context, String type, int count) {
        // Counts live in the private "TEST_BANNER" preferences under SHOW, CLICK and CLOSE; commit
        // writes them synchronously.
        SharedPreferences settings = context.getSharedPreferences("TEST_BANNER", Context.MODE_PRIVATE);
        settings.edit()
                .putInt(type, count)
                .commit();
    }

    public int getTestPreference(Context context, String type) {
        SharedPreferences settings = context.getSharedPreferences("TEST_BANNER", Context.MODE_PRIVATE);
        // A key never written reads as 0.
        int count = settings.getInt(type, 0);
        return count;
    }

    @Override
    public void onShowAd(DAUBannerAdapter adapter) {
        // A show reported after close, when adView is null, is ignored.
        if(adView != null && ctx != null){
            // The close button needs both closeBtn == 1 in the config and the
            // ShowBannerCloseButton constant true, which defaults to false.
            if(((DAUBannerConfig)config).closeBtn == 1 &&
                    ContantReader.getAdsContantValueBool("ShowBannerCloseButton",false)){
                Button closeButton = getCloseButton(ctx,adView);
                adView.addView(closeButton);
            }
            this.status = ControllerState.REQ_SUCCESS;
            DAULogger.LogDByDebug("onShowAd------this.adapter : " + this.adapter);
            // The previous adapter is finished before being replaced, so only the latest shown
            // adapter stays current.
            if (this.adapter != null) {
                this.adapter.finish();
                this.adapter = null;
            }
            this.adapter = adapter;
            callbackListener.onShowAd();
            setBannerNum(0);
        }
    }

    @Override
    public void onClickAd(DAUBannerAdapter adapter) {
        setBannerNum(1);
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUBannerAdapter adapter) {
        setBannerNum(2);
        callbackListener.onCloseAd();
    }

    @Override
    protected void notifyReceiveAdFailed(String error) {
        this.callbackListener.onReceiveAdFailed(error);
    }

    private Button getCloseButton(Context ctx,View parent){
        // The app must contain a drawable named ic_ad_close; getIdentifier returns 0 when it is
        // absent.
        int id = this.getResourcesID(ctx, "drawable", "ic_ad_close");
        Drawable dr = ctx.getResources().getDrawable(id);
        Button closeButton = new Button(ctx);
        closeButton.setBackgroundDrawable(dr);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setOnClickListener(closeBtnClick);
        int imgWidth = 20;
        int imgHeight = 20;
        // 20 dp is converted to pixels for both sides of the button.
        imgWidth = CommonUtil.dip2px(ctx, imgWidth);
        imgHeight = CommonUtil.dip2px(ctx, imgHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);

        int rightPadding = 0;
        int topPadding = 0;
        int id_parent = parent.getId();
        // Without an id the button sits at the container's top-right; with one, the rules point at
        // the view carrying that id.
        if(id_parent == View.NO_ID){
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        }else{
            params.addRule(RelativeLayout.ALIGN_TOP,id_parent);
            params.addRule(RelativeLayout.ALIGN_RIGHT,id_parent);
        }
        params.setMargins(0, 0, rightPadding, topPadding);
        closeButton.setLayoutParams(params);
        return closeButton;
    }


    /**
     * The close button only hides the container; polling keeps running, and the container
     * reappears after closeTime.
     */
    private View.OnClickListener closeBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            DAULogger.LogDByDebug("closeBtnClick------onClick : ");
            setBannerNum(2);
            if(adView!=null){
                adView.setVisibility(View.GONE);
                // banCloseTime is in seconds and closeTime is in ms. For example, 60 gives 60000
                // ms. A result under 15 s is replaced by 60 s.
                int closeTime = new Double(((DAUBannerConfig)config).banCloseTime*1000d).intValue();
                if( closeTime < 15*1000 ){
                    closeTime = 60*1000;
                }
                DAULogger.LogDByDebug("closeBtnClick------closeTime " + closeTime);
                // new Handler() binds to the calling thread's looper; clicks arrive on the UI
                // thread, so the re-show runs there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    public void run() {
                        // If close ran during the wait, adView is null and nothing is shown.
                        if(adView!=null){
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                }, closeTime);
            }
            callbackListener.onCloseAd();
        }
    };

    /**
     * Looks a resource up by name and type in the app's own package; returns 0 if none matches.
     */
    private int getResourcesID(Context ctx, String resourcesType, String resourcesName){
        ApplicationInfo applicationInfo = ctx.getApplicationInfo();
        int resourceId = ctx.getResources().getIdentifier(resourcesName,
                resourcesType, applicationInfo.packageName);
        return resourceId;
    }

}
