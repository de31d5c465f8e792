/*
 * Runs on the UI thread to request one interstitial ad through AdMixer, and stores the ad objects
 * on the activity reached through the timer task. When no AdInfo is stored yet, it registers the
 * adapter codes from AdConfig and builds the shared AdInfo; later runs reuse that AdInfo. The run
 * then stops any previous interstitial, creates a new one and hands its events to
 * AdmixerInterstitialEvents, which restarts the timer.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.admixer.InterstitialAd;

import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

class InterstitialLoadTask implements Runnable {
    final AdTimerTask timerTask;

    InterstitialLoadTask(AdTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        Log.i("AD", "=============>> ADMIXER [Interstitial] request load");

        try {
            // The adapter setup runs only when no AdInfo is stored, and is skipped once one
            // exists.
            if (timerTask.activity.admixerAdInfo == null) {
                AdMixerManager.getInstance().setAdapterDefaultAppCode("admixer", AdConfig.adAdmixerId);
                AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", AdConfig.adAdmobId);
                AdMixerManager.getInstance().setAdapterDefaultAppCode("admob_full", AdConfig.adAdmobFId);
                AdMixerManager.getInstance().setAdapterDefaultAppCode("cauly", AdConfig.adCaulyId);
                AdMixerManager.getInstance().setAdapterDefaultAppCode("inmobi", AdConfig.adInmobiId);
                AdMixerManager.getInstance().setAdapterDefaultAppCode("tad", AdConfig.adTadId);
                AdMixerManager.getInstance().setAdapterDefaultAppCode("tad_full", AdConfig.adTadFId);
                AdMixerManager.getInstance().setAdapterDefaultAppCode("shallwe", "YOUR_SHALLWE_APP_CODE");

                timerTask.activity.admixerAdInfo = new AdInfo(AdConfig.adAdmixerId);
                timerTask.activity.admixerAdInfo.setTestMode(false);
            }

            // Stopping and dropping the old interstitial first means only one live ad object is
            // kept at a time.
            if (timerTask.activity.admixerInterstitial != null) {
                timerTask.activity.admixerInterstitial.stopInterstitial();
                timerTask.activity.admixerInterstitial = null;
            }

            timerTask.activity.admixerInterstitial = new InterstitialAd(timerTask.activity);
            timerTask.activity.admixerInterstitial.setAdInfo(timerTask.activity.admixerAdInfo, timerTask.activity);
            timerTask.activity.admixerInterstitial.setInterstitialAdListener(new AdmixerInterstitialEvents(this));

            // Loading starts only after the listener is set, so the close and failure events reach
            // it.
            timerTask.activity.admixerInterstitial.loadInterstitial();
        } catch (Throwable e) {
        }
    }
}
