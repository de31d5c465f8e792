/*
 * Handles an ad click by logging it and raising the static VideoActivity.skipAds flag, which every
 * VideoActivity shares.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

//Tpmn listener
class TpmnAdClickListener 
implements com.obtetix.adsdk.publisher.AdView.OnAdClickedListener {

    TpmnAdClickListener(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void OnAdClicked() {
        Log.i("AD_TPMN", "=============>> 광고 클릭.");
        VideoActivity.skipAds = true;
    }

    
    final VideoActivity activity;
}
