/*
 * Runs one ad-request round over platform configs, trying one adapter at a time until one
 * succeeds, the configs run out or the total time budget passes. ReqAdTask.run resets the shared
 * round state and calls doReqAd. doReqAd takes the next config from getAdapterRotate, has the
 * subclass build the adapter, and recurses to the next config on a failed start or a failed
 * callback. getAdapterRotate keeps only the lowest priority number and picks among ties by
 * weighted random. getClassByAdPlatId maps a platform id to an adapter class by reading static
 * fields.
 */
package com.lorlatra.adsjh.controllers;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DBTApiAdapterConfig;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

abstract public class DAUBaseController {

    /**
     * Working copy of the configs for the current round, rebuilt by ReqAdTask.run;
     * getAdapterRotate removes each entry it picks.
     */
    List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
    protected DAUAdzBaseConfig config;
    protected ControllerState status;

    protected DAUAdsAdapter adapter;
    protected List<Class<?>> adapters =null;
    /**
     * Set true when the round ends because no config is left or the total time ran out, and
     * cleared when a round starts.
     */
    protected boolean isReqTimeOut=false;
    /**
     * 请求次数
     */
    int reqTime=0;
    /**
     * Round start in epoch milliseconds, set just before the first doReqAd call and compared with
     * iReqOutTime after each failed adapter.
     */
    long timeStart=-1;
    /**
     * Total millisecond budget for a round; skipOutTime is the per-adapter limit handed to each
     * adapter through setReqOutTime.
     */
    int iReqOutTime;
    int skipOutTime;
    private void doReqAd(final int reqCount) {
        // Picking a config also removes it from adPlatDistribConfigs, so repeated calls walk down
        // the list until getAdapterRotate returns null.
        DAUAdPlatAdapterConfig adPlatAdapterConfig = getAdapterRotate(adPlatDistribConfigs);

        if (adPlatAdapterConfig == null){
            DAULogger.LogDByDebug("无适配器, 跳出循环");
            status=  DAUBaseController.ControllerState.REQ_FAILED;

            isReqTimeOut =true;// 最后一轮无适配器 直接推出请求 ，

        }else {
            status=  DAUBaseController.ControllerState.REQ_START;
            // This local adapter is not the adapter field; the field is set only by a subclass
            // when an ad is received.
            DAUAdsAdapter adapter = newDAUAdsAdapter(adPlatAdapterConfig.adapterClass, adPlatAdapterConfig.adPlatConfig);
            if (adapter != null) {
                adapter.setReqOutTime(skipOutTime);
            }
            reqTime++;
            DAULogger.LogDByDebug(String.format("开始查询第%s次", reqTime));
            // The listener is set only after handle returns true, so a result reported during
            // handle itself would not reach it. An adapter that could not be built counts as a
            // failed start.
            if (adapter != null && adapter.handle(reqCount)) {
                adapter.setReqAdListener(new DAUAdsAdapter.ReqAdListener() {
                    @Override
                    public void ReqCallBack(Boolean isSuccess) {
                        if (isSuccess) {
                            // 成功，
                            DAULogger.LogDByDebug("轮转请求成功，退出本次轮转");
                            return;
                        }
                        // Example: with iReqOutTime 9000, a failure reported 9500 ms after
                        // timeStart ends the round even if configs remain; an empty list ends it
                        // regardless of time.
                        if (System.currentTimeMillis() - timeStart > iReqOutTime || adPlatDistribConfigs.size() == 0) {
                            DAULogger.LogDByDebug("总时长超时，退出轮转");
                            isReqTimeOut =true;// 最后一轮失败直接退出
                            notifyReceiveAdFailed("No Ad Loaded 请求超时");
                            return;
                        }

                        DAULogger.LogDByDebug("高优先级请求失败或者超时，轮转到次优先级广告");
                        doReqAd(reqCount);
                    }
                });
            } else {
                DAULogger.LogDByDebug("高优先级启动失败，轮转到次优先级广告");
                doReqAd(reqCount);
            }
        }
    }

    protected abstract DAUAdsAdapter newDAUAdsAdapter(Class<?> adapterClass, DAUAdPlatDistribConfig adPlatConfig);

    protected abstract void notifyReceiveAdFailed(String error);


    /**
     * Returns the next adapter to try, or null when no config is left or none of the remaining
     * configs maps to a known adapter class.
     */
    DAUAdPlatAdapterConfig getAdapterRotate(List<DAUAdPlatDistribConfig> adPlatDistribConfigs){
        DAUAdPlatAdapterConfig adPlatAdapterConfig = null;
        DAUAdPlatDistribConfig adPlatDistribConfig = null;

        DAULogger.LogDByDebug("getAdapterRotate adPlatDistribConfigs.size() : " + adPlatDistribConfigs.size());
        if (adPlatDistribConfigs != null && adPlatDistribConfigs.size() != 0) {
            if (adPlatDistribConfigs.size() == 1) {
                adPlatDistribConfig = adPlatDistribConfigs.get(0);
            } else if (adPlatDistribConfigs.size() > 1) {

                // Lower priority numbers win: a smaller value resets the candidate set and weight
                // sum, an equal value joins it, and a larger value is ignored.
                int highPriority = adPlatDistribConfigs.get(0).priority;
                List<DAUAdPlatDistribConfig> configs = new ArrayList<>();
                configs.add(adPlatDistribConfigs.get(0));
                // Weights are percent times 100 truncated to int, so percent 0.255 counts as 25.
                int sum = new Double(adPlatDistribConfigs.get(0).percent * 100).intValue();
                DAULogger.LogDByDebug("匹配最高优先级适配器权重 for highPriority : " + highPriority);
                DAULogger.LogDByDebug("匹配最高优先级适配器权重 for sum : " + sum);
                for (int i = 1; i < adPlatDistribConfigs.size(); i++) {
                    int iPriority = adPlatDistribConfigs.get(i).priority;
                    DAULogger.LogDByDebug("匹配最高优先级适配器权重 for iPriority : " + iPriority);

                    if (iPriority<highPriority){
                        configs.clear();
                        configs.add(adPlatDistribConfigs.get(i));
                        sum = new Double(adPlatDistribConfigs.get(i).percent * 100).intValue();
                        highPriority = iPriority;
                        continue;
                    }else if (iPriority==highPriority){
                        configs.add(adPlatDistribConfigs.get(i));
                        sum += new Double(adPlatDistribConfigs.get(i).percent * 100).intValue();
                        continue;
                    }
                }
                DAULogger.LogDByDebug("匹配最高优先级适配器个数 : " + configs.size());
                DAULogger.LogDByDebug("匹配最高优先级适配器权重 : " + sum);

                if (configs.size()==1){
                    adPlatDistribConfig = configs.get(0);
                }else if (configs.size()>1){

                    // When every tied config has percent below 0.01, sum is 0 and r is 0, which
                    // picks the last of them. Example: weights 30 and 70 give sum 100, r 0 to 29
                    // picks the first and 30 to 99 the second.
                    int r = new Random().nextInt(Math.max(sum, 1));//生成随机数
                    DAULogger.LogDByDebug("随机数 : " + r);

                    int nowP = 0;
                    for (int j = 0; j < configs.size(); j++) {
                        adPlatDistribConfig=configs.get(j);
                        nowP = nowP + new Double(adPlatDistribConfig.percent * 100).intValue();
                        if (r < nowP) {
                            break;
                        } else {
                            continue;
                        }
                    }
                }

                configs.clear();
            }
        }

        if (adPlatDistribConfig != null) {
            Class<?> adapterClass = getClassByAdPlatId(adPlatDistribConfig.platId);
            DAULogger.LogDByDebug("adapterClass : " + adapterClass);
            if (adapterClass != null) {
                adPlatAdapterConfig = new DAUAdPlatAdapterConfig(adapterClass,adPlatDistribConfig);
                adPlatDistribConfigs.remove(adPlatDistribConfig);
            } else {
                // A config whose platform has no adapter class is dropped and the search recurses
                // on what remains, so one call may discard several configs.
                adPlatDistribConfigs.remove(adPlatDistribConfig);
                if (adPlatDistribConfigs.size() > 0) {
                    DAULogger.LogDByDebug("高优先级适配器不存在, 循环到次优先级");
                    adPlatAdapterConfig= getAdapterRotate(adPlatDistribConfigs);
                    return adPlatAdapterConfig;

                } else {
                    return null;
                }
            }
        }

        return adPlatAdapterConfig;
    }

    /**
     * 通过渠道ID 取得DAUBaseAdapter 类
     */
    Class<?> getClassByAdPlatId(int platId) {
        // Returns the first class in adapters whose static fields match platId, and null when
        // adapters is null or nothing matches.
        if (adapters != null) {
            for (Class<?> adapterClass : adapters) {
                Field[] fields = adapterClass.getDeclaredFields();
                if (fields == null || fields.length < 1) {
                    return null;
                }
                for (Field field : fields) {
                    field.setAccessible(true);
                    // When platId has DBT API ids, a class matches if its static boolean
                    // IS_DBT_API is true; otherwise it matches if its static int ADPLAT_ID equals
                    // platId. Reading with a null instance throws for non-static fields, and that
                    // exception is printed and the field skipped.
                    if (DBTApiAdapterConfig.getDbtApiIds(platId)!=null) {
                        if ("IS_DBT_API".equals(field.getName())) {
                            try {
                                if (field.getBoolean(null)) {
                                    return adapterClass;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if ("ADPLAT_ID".equals(field.getName())) {
                        try {
                            if (platId == field.getInt(null)) {
                                return adapterClass;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }


    /**
     * REQ_START is set when a round or an adapter starts and REQ_FAILED when no config is left;
     * REQ_SUCCESS is left to subclasses.
     */
    public enum ControllerState {
        REQ_START,
        REQ_FAILED,
        REQ_SUCCESS
    }
    class DAUAdPlatAdapterConfig{
        Class<?> adapterClass;
        DAUAdPlatDistribConfig adPlatConfig;

        public Class<?> getAdapterClass() {
            return adapterClass;
        }

        public void setAdapterClass(Class<?> adapterClass) {
            this.adapterClass = adapterClass;
        }

        public DAUAdPlatDistribConfig getAdPlatConfig() {
            return adPlatConfig;
        }
        public void setAdPlatConfig(
                DAUAdPlatDistribConfig adPlatConfig) {
            this.adPlatConfig = adPlatConfig;
        }

        public DAUAdPlatAdapterConfig(Class<?> adapterClass, DAUAdPlatDistribConfig adPlatConfig) {
            this.adapterClass = adapterClass;
            this.adPlatConfig = adPlatConfig;
        }
    }
    /**
     * Starts a round from the current config; reqCount stays 0 unless setReqCount is called before
     * run, and it is passed to every adapter's handle.
     */
    class ReqAdTask implements Runnable {

        private int reqCount;
        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }
        @Override
        public void run() {
            status = ControllerState.REQ_START;
            // Copying config.adPlatDistribConfigs keeps the removals made during rotation off the
            // config itself, so each round starts with the full list.
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
            isReqTimeOut = false;
            // Config times are in seconds; 2.5 becomes 2500 ms, and fractions of a millisecond are
            // truncated.
            iReqOutTime=new Double(config.reqOutTime*1000).intValue();
            skipOutTime = new Double(config.skipOutTime*1000).intValue();
            DAULogger.LogDByDebug("单次请求总时长 : " + iReqOutTime );
            DAULogger.LogDByDebug("单次超时  : " + skipOutTime );
            // A per-adapter limit longer than the whole round is treated as bad server config and
            // replaced by 9 s in total and 3 s per adapter.
            if (skipOutTime>iReqOutTime){
                DAULogger.LogDByDebug("服务器配置异常" );
                iReqOutTime = 9*1000;
                skipOutTime=3*1000;
            }

            reqTime = 0;
            timeStart = System.currentTimeMillis();
            doReqAd(reqCount);
        }

    }

}
