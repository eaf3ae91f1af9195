// Stand-in for the 102 ad SDK (not the real SDK), for tests and the example: browser choice.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default
}
