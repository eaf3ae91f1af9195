/*
 * What the game hears of its rewarded video: the load result, playback, reward info and close.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUVideoListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String rewardInfo);

    void onCloseVideoAd();
}
