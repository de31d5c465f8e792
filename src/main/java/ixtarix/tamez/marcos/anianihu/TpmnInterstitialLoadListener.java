/*
 * Interstitial success callback that writes an info log line under the AD_TPMN_INTERSTITIAL tag
 * once the ad has loaded.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.obtetix.adsdk.publisher.AdView;

class TpmnInterstitialLoadListener implements AdView.OnAdLoadedListener {
    final MainActivity activity;

    TpmnInterstitialLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnAdLoaded() {
        Log.i("AD_TPMN_INTERSTITIAL", "=============>> 광고 로딩 성공.");
    }
}
