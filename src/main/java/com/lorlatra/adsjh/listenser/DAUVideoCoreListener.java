/*
 * DAUVideoController implements these, keeping the adapter from onReceiveAdSuccess and forwarding
 * the playback and reward events to the game's DAUVideoListener.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUVideoAdapter;

public interface DAUVideoCoreListener {
    void onReceiveAdSuccess(DAUVideoAdapter adapter);

    void onReceiveAdFailed(DAUVideoAdapter adapter, String error);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String rewardInfo);

    void onCloseVideoAd(DAUVideoAdapter adapter);
}
