/*
 * DAUSplashController implements these. Its onReceiveAdSuccess keeps the adapter passed in, and
 * its onReceiveAdFailed only marks the status.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUSplashAdapter;

public interface DAUSplashCoreListener {
    void onReceiveAdSuccess(DAUSplashAdapter adapter);

    void onReceiveAdFailed(DAUSplashAdapter adapter, String error);

    void onShowAd(DAUSplashAdapter adapter);

    void onClickAd(DAUSplashAdapter adapter);

    void onCloseAd(DAUSplashAdapter adapter);
}
