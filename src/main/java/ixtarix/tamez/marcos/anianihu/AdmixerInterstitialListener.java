/*
 * Handles AdMixer interstitial events for an ad shown in one of two modes, chosen by the flag
 * given at construction. In fallback mode a closed or failed ad ends the app through finishApp.
 * Otherwise both events restart the ad timer.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;

class AdmixerInterstitialListener implements InterstitialAdListener {
    final MainActivity activity;
    /**
     * When true, close and failure end the app rather than scheduling another load.
     */
    private final boolean useFallback;

    AdmixerInterstitialListener(MainActivity activity, boolean useFallback) {
        this.activity = activity;
        this.useFallback = useFallback;
    }

    @Override
    public void onInterstitialAdClosed(InterstitialAd ad) {
        Log.i("AD", "=============>> ADMIXER [Interstitial] onInterstitialAdClosed");
        if (useFallback) {
            activity.finishApp();
        } else {
            activity.startAdTimer();
        }
    }

    @Override
    public void onInterstitialAdFailedToReceive(int errorCode, String message, InterstitialAd ad) {
        Log.i("AD", "=============>> ADMIXER [Interstitial] onInterstitialAdFailedToReceive : " + message);
        if (useFallback) {
            activity.finishApp();
        } else {
            // Only the failure path resets interstitialShown to false; a normal close leaves it as
            // it is.
            activity.interstitialShown = false;
            activity.startAdTimer();
        }
    }

    @Override
    public void onInterstitialAdReceived(String adapterName, InterstitialAd ad) {
        Log.i("AD", "=============>> ADMIXER [Interstitial] onInterstitialAdReceived : " + adapterName);
    }

    @Override
    public void onInterstitialAdShown(String adapterName, InterstitialAd ad) {
        Log.i("AD", "=============>> ADMIXER [Interstitial] onInterstitialAdShown : " + adapterName);
    }

    @Override
    public void onLeftClicked(String adapterName, InterstitialAd ad) {
    }

    @Override
    public void onRightClicked(String adapterName, InterstitialAd ad) {
    }
}
