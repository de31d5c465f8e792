/*
 * Logs a successful ad load under the AD_TPMN tag and does nothing else.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

//Tpmn listener
class TpmnAdLoadedListener
implements com.obtetix.adsdk.publisher.AdView.OnAdLoadedListener {

    TpmnAdLoadedListener(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void OnAdLoaded() {
        Log.i("AD_TPMN", "=============>> 광고 로딩 성공.");
    }
    
    final VideoActivity activity;
}
