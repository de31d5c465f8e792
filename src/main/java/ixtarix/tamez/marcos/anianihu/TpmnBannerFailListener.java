/*
 * Banner ad failure callback that writes an error log line under the AD_TPMN tag, appending the
 * message string the ad SDK passes in.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.obtetix.adsdk.publisher.AdError;
import com.obtetix.adsdk.publisher.AdView;

class TpmnBannerFailListener implements AdView.OnAdFailedListener {
    final MainActivity activity;

    TpmnBannerFailListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnAdFailed(final AdError adError, String s) {
        Log.e("AD_TPMN", "=============>> 광고 로딩 실패." + s);
    }
}
