// Stand-in for the 102 ad SDK (not the real SDK), for tests and the example: download prompt.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
