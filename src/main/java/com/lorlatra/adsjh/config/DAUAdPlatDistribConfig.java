package com.lorlatra.adsjh.config;

/**
 * One ad platform in an ad type's config: its id, its priority (a lower number runs first), its
 * weight among equal priorities (0.35 gives 35) and its ids "appid,codeid".
 */
public class DAUAdPlatDistribConfig {
    public int platId;
    public int priority;
    public double percent;
    /**
     * "5001,banner635" gives the appid 5001 and the codeid banner635.
     */
    public String adIdVals;
}
