/*
 * Banner settings on top of the shared platform list and time limits.
 */
package com.lorlatra.adsjh.config;

public class DAUBannerConfig extends DAUAdzBaseConfig {
    public double banRefreshTime;
    public double banCloseTime;
    public int closeBtn;
}
