/*
 * DAUInterstitialAdapter's notify methods call these with this, so the receiver knows which
 * adapter loaded, showed, was clicked or closed.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUInterstitialAdapter;

public interface DAUInterstitialCoreListener {
    void onReceiveAdSuccess(DAUInterstitialAdapter adapter);

    void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error);

    void onShowAd(DAUInterstitialAdapter adapter);

    void onClickAd(DAUInterstitialAdapter adapter);

    void onCloseAd(DAUInterstitialAdapter adapter);
}
