package com.lorlatra.adsjh.config;

/**
 * Video config; nothing beyond the shared platform list and time limits.
 */
public class DAUVideoConfig extends DAUAdzBaseConfig {
}
