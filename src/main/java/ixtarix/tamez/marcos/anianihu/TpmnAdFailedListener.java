/*
 * Logs an ad load failure under the AD_TPMN tag, with the SDK's message; the error object itself
 * is not read.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.obtetix.adsdk.publisher.AdError;

//Tpmn listener
class TpmnAdFailedListener
implements com.obtetix.adsdk.publisher.AdView.OnAdFailedListener {

    TpmnAdFailedListener(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void OnAdFailed(AdError err, String msg) {
        Log.e("AD_TPMN", "=============>> 광고 로딩 실패." + msg);
    }
    
    final VideoActivity activity;
}
