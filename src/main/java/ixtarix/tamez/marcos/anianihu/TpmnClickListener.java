/*
 * Banner click callback that writes an info log line under the AD_TPMN tag and takes no other
 * action.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.obtetix.adsdk.publisher.AdView;

class TpmnClickListener implements AdView.OnAdClickedListener {
    final MainActivity activity;

    TpmnClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnAdClicked() {
        Log.i("AD_TPMN", "=============>> 광고 클릭.");
    }
}
