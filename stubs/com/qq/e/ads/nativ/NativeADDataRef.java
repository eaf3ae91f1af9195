// Stand-in for the 102 ad SDK (not the real SDK), for tests and the example: one native ad. Clicks
// and exposures are only logged (no network).
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

public class NativeADDataRef {

    private static final String TAG = "NativeADDataRef";

    private final String imgUrl;

    NativeADDataRef(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void onClicked(View view) {
        Log.d(TAG, "clicked " + imgUrl);
    }

    public void onExposured(View view) {
        Log.d(TAG, "exposured " + imgUrl);
    }
}
