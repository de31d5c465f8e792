/*
 * Receives AdMixer events for the interstitial that InterstitialLoadTask requests, and reaches the
 * activity through that task's timer task. Closing the ad and failing to receive one both call
 * startAdTimer, so the next load is scheduled either way. The other events only log.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;

class AdmixerInterstitialEvents implements InterstitialAdListener {
    final InterstitialLoadTask loadTask;

    AdmixerInterstitialEvents(InterstitialLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onInterstitialAdClosed(InterstitialAd ad) {
        Log.i("AD", "=============>> ADMIXER [Interstitial] onInterstitialAdClosed");
        // Restarting the timer here keeps the load cycle going after each ad that was shown.
        loadTask.timerTask.activity.startAdTimer();
    }

    @Override
    public void onInterstitialAdFailedToReceive(int errorCode, String message, InterstitialAd ad) {
        Log.i("AD", "=============>> ADMIXER [Interstitial] onInterstitialAdFailedToReceive : " + message);
        // A failed load is rescheduled in the same way as a closed ad.
        loadTask.timerTask.activity.startAdTimer();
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
