/*
 * Interstitial failure callback that logs the SDK's message. In fallback mode it calls finishApp,
 * as the close listener does, so the fallback path ends the app whether the ad closes or fails.
 * Without the flag it only logs.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.obtetix.adsdk.publisher.AdError;
import com.obtetix.adsdk.publisher.AdView;

class TpmnInterstitialFailListener implements AdView.OnAdFailedListener {
    final MainActivity activity;
    private final boolean useFallback;

    TpmnInterstitialFailListener(MainActivity activity, boolean useFallback) {
        this.activity = activity;
        this.useFallback = useFallback;
    }

    @Override
    public void OnAdFailed(final AdError adError, String s) {
        Log.e("AD_TPMN_INTERSTITIAL", "=============>> 광고 로딩 실패." + s);
        if (useFallback) {
            activity.finishApp();
        }
    }
}
