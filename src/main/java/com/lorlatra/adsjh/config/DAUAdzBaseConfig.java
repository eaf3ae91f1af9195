package com.lorlatra.adsjh.config;

import java.util.List;

/**
 * Config of one ad type: its platforms, the time for a whole rotation and the time for each
 * platform, both in seconds.
 */
public class DAUAdzBaseConfig {
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
    /**
     * In the example, 10 s bounds the rotation and skipOutTime 5 s bounds each platform.
     */
    public double reqOutTime;
    public double skipOutTime;
}
