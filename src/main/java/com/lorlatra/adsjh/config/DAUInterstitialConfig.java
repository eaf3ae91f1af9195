/*
 * Interstitial config; nothing beyond the shared platform list and time limits.
 */
package com.lorlatra.adsjh.config;

public class DAUInterstitialConfig extends DAUAdzBaseConfig {
}
