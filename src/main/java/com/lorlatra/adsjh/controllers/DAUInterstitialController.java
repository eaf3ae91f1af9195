/*
 * Drives interstitial ads on top of the base rotation. The constructor collects
 * DAUInterstitialAdapter subclasses from the app's code path, startRequestAd runs one ReqAdTask on
 * a fresh single-thread executor, and the adapter callbacks below update status and the adapter
 * field and pass events on to the app listener. isLoaded and show act only once an adapter has
 * reported success, and a failed show or a close starts a new request. When DAULogger.IFTEST is
 * set, show, click and close counts are kept in SharedPreferences and shown as toasts.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUInterstitialAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DAUInterstitialController extends DAUBaseController implements DAUInterstitialCoreListener {

    Context ctx;
    DAUInterstitialListener callbackListener;
    /**
     * Executor for the current round; startRequestAd replaces it on each call.
     */
    ExecutorService reqTimer;
    /**
     * 决定展示状态
     */
    private boolean isShow = false;
    public DAUInterstitialController(
            DAUInterstitialConfig config, Context ctx, DAUInterstitialListener listener) {
        this.config=config;
        this.ctx = ctx;
        this.callbackListener = listener;
        // When no adapter classes are found, startRequestAd only logs and no request is made.
        adapters = ClassUtil.getAllAssignedClass(DAUInterstitialAdapter.class, ctx.getPackageCodePath());
    }
    public void load() {
        startRequestAd();
    }
    public boolean isLoaded() {
        // Loaded means an adapter reported success to this controller and that adapter itself
        // still reports loaded.
        if (status == ControllerState.REQ_SUCCESS && adapter != null) {
            return ((DAUInterstitialAdapter)adapter).isLoaded();
        } else {
            return false;
        }
    }
    public void show() {
        if (isLoaded() && adapter != null) {
            // isShow blocks a second startShowAd between onShowAd and onCloseAd.
            if(!isShow){
                ((DAUInterstitialAdapter)adapter).startShowAd();
            }
        } else {
            // 没有加载成功
            close();
            // close has already finished any held adapter, so a fresh round starts from an empty
            // slot.
            startRequestAd();
        }
    }

    public void startRequestAd() {
        isShow = false;
        if (adapters != null&&adapters.size() != 0) {
            // 开启请求
            // 可能出现多次请求问题
            if(reqTimer!=null){
                // Stops the previous executor before a new one is made; listeners already set on
                // that round's adapters are not removed.
                reqTimer.shutdownNow();
                reqTimer=null;
            }
            reqTimer=Executors.newScheduledThreadPool(1);
            ReqAdTask task = new ReqAdTask();
            reqTimer.execute(task);
            // shutdown after execute lets the one queued task run and then lets the thread end.
            reqTimer.shutdown();
        } else {
            DAULogger.LogDByDebug("DAUInterstitialController 无适配器");
        }
    }

    @Override
    protected DAUAdsAdapter newDAUAdsAdapter(Class<?> adapterClass, DAUAdPlatDistribConfig adPlatConfig) {
        DAUInterstitialAdapter adapter = null;
        try {
            Class<?>[] paramClasses = new Class<?>[]{Context.class,
                    DAUInterstitialConfig.class, DAUAdPlatDistribConfig.class, DAUInterstitialCoreListener.class};
            // getConstructor finds only a public constructor with exactly these parameter types.
            Constructor<?> con = adapterClass.getConstructor(paramClasses);
            // If the adapter lacks this exact four-argument constructor, null is returned and
            // the rotation moves on to the next config.
            adapter = (DAUInterstitialAdapter)con.newInstance(ctx,config,adPlatConfig,this);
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
    }

    public boolean onBackPressed() {
        if (adapter != null) {
            return adapter.onBackPressed();
        } else {
            return false;
        }
    }

    @Override
    public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
        // The adapter held before is finished before the new one replaces it, so only one loaded
        // adapter is kept.
        if (this.adapter != null) {
            this.adapter.finish();
            this.adapter = null;
        }
        this.adapter = adapter;
        status = ControllerState.REQ_SUCCESS;
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error) {
        // Only the state changes here; the app listener hears of failure through
        // notifyReceiveAdFailed when the rotation ends on timeout or an empty list.
        status = ControllerState.REQ_FAILED;
    }
    /**
     * Type 0 counts a show, 1 a click and 2 a close; other values do nothing.
     */
    private void setIntersNum(int type){
        if (DAULogger.IFTEST){
            int showNum = getTestPreference(ctx,"SHOW");
            int clickNum = getTestPreference(ctx,"CLICK");
            int closeNum = getTestPreference(ctx,"CLOSE");
            switch (type) {
                case 0: // 展示
                    setTestPreference(ctx,"SHOW",showNum+1);
                    Toast.makeText(ctx,String.format("INTERS展示%d次，点击%d次，关闭%d次",showNum+1,clickNum,closeNum),Toast.LENGTH_SHORT).show();
                    break;
                case 1: // 点击
                    setTestPreference(ctx,"CLICK",clickNum+1);
                    Toast.makeText(ctx,String.format("INTERS展示%d次，点击%d次，关闭%d次",showNum,clickNum+1,closeNum),Toast.LENGTH_SHORT).show();
                    break;
                case 2: // 关闭
                    setTestPreference(ctx,"CLOSE",closeNum+1);
                    Toast.makeText(ctx,String.format("INTERS展示%d次，点击%d次，关闭%d次",showNum,clickNum,closeNum+1),Toast.LENGTH_SHORT).show();
                    break;

            }
        }

    }
    public void setTestPreference(Context context ,String type,int count){
        SharedPreferences sharedPreferences = context.getSharedPreferences("TEST_INTERS",Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        sharedPreferences.edit().putInt(type,count).commit();
    }
    public int getTestPreference(Context context ,String type){
        SharedPreferences sharedPreferences = context.getSharedPreferences("TEST_INTERS",Context.MODE_PRIVATE);
        return sharedPreferences.getInt(type,0);
    }

    @Override
    public void onShowAd(DAUInterstitialAdapter adapter) {
        isShow=true;
        setIntersNum(0);
        callbackListener.onShowAd();
    }
    @Override
    public void onClickAd(DAUInterstitialAdapter adapter) {
        setIntersNum(1);
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUInterstitialAdapter adapter) {
        isShow=false;
        // The next load starts before the app is notified, so an ad is being prepared for the next
        // show.
        this.load();
        setIntersNum(2);
        callbackListener.onCloseAd();
    }

    @Override
    protected void notifyReceiveAdFailed(String error) {
        callbackListener.onReceiveAdFailed(error);
    }
}
