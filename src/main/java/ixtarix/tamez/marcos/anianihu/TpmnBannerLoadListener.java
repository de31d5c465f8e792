/*
 * Banner ad success callback that writes an info log line under the AD_TPMN tag when the ad
 * finishes loading.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.obtetix.adsdk.publisher.AdView;

class TpmnBannerLoadListener implements AdView.OnAdLoadedListener {
    final MainActivity activity;

    TpmnBannerLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnAdLoaded() {
        Log.i("AD_TPMN", "=============>> 광고 로딩 성공.");
    }
}
