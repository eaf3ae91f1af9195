package com.lorlatra.adsjh.config;

/**
 * Splash config: the shared fields plus showMaxTime and skipBtn, set by the game.
 */
public class DAUSplashConfig extends DAUAdzBaseConfig {
    public double showMaxTime;
    public int skipBtn;
}
