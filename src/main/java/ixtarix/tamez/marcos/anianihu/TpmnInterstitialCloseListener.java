/*
 * Interstitial close callback that logs the close. Only when built in fallback mode does it also
 * end the app through the activity's finishApp; otherwise closing has no further effect here.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.obtetix.adsdk.publisher.AdView;

class TpmnInterstitialCloseListener implements AdView.OnAdClosedListener {
    final MainActivity activity;
    private final boolean useFallback;

    TpmnInterstitialCloseListener(MainActivity activity, boolean useFallback) {
        this.activity = activity;
        this.useFallback = useFallback;
    }

    @Override
    public void OnAdClosed() {
        Log.i("AD_TPMN_INTERSTITIAL", "=============>> 광고 닫힘.");
        if (useFallback) {
            activity.finishApp();
        }
    }
}
