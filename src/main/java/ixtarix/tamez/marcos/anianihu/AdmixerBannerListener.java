/*
 * Receives banner ad events for the video screen: failures and loads are only logged, while a
 * click also raises the static VideoActivity.skipAds flag, a value shared by every VideoActivity
 * instance.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.admixer.AdView;

//Admixer banner listener
class AdmixerBannerListener
implements com.admixer.AdViewListener {

    AdmixerBannerListener(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override // ClickListener
    public void onClickedAd(String referer, AdView adView) {
        Log.i("AD", "=============>> ADMIXER  [Banner]  onClickedAd : " + referer);
        // The flag is static, so setting it here is seen by every VideoActivity, not just the one
        // held in activity.
        VideoActivity.skipAds = true;
    }
    
    @Override // ErrorListener
    public void onFailedToReceiveAd(int responseCode, String reason, AdView adView) {
        Log.e("AD", "=============>> ADMIXER  [Banner]  onFailedToReceiveAd : " + reason);
    }
    
    @Override // LoadListener
    public void onReceivedAd(String reason, AdView adView) {
        Log.i("AD", "=============>> ADMIXER  [Banner]  onReceivedAd : " + reason);
    }

    
    final VideoActivity activity;
}
