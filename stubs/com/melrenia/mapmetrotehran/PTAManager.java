// Stand-in for the PTA ad service, which is not served and is not rebuilt here:
// each call writes one log line naming what the service would show.
package com.melrenia.mapmetrotehran;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

public class PTAManager {

    private static final String TAG = "PTAManager";
    private static final PTAManager instance = new PTAManager();

    public static PTAManager getInstance(Context context) {
        return instance;
    }

    public void initializePTAAds() {
        Log.i(TAG, "initialize ads");
    }

    public void showPTAManagerBannerAd(ViewGroup container) {
        Log.i(TAG, "banner ad in " + container);
    }

    public void showPTAManagerInterstitialAd() {
        Log.i(TAG, "interstitial ad");
    }

    public void showPandoraEndSplash() {
        Log.i(TAG, "end splash ad");
    }
}
