/*
 * Listener that MainActivity attaches to its AdMixer banner. It holds the activity only so that it
 * can read adLayout's measured height when an ad arrives.
 */
package ixtarix.tamez.marcos.anianihu;

import android.util.Log;

import com.admixer.AdView;
import com.admixer.AdViewListener;

/**
 * Banner events for AdMixer; every callback only logs.
 */
class MainAdmixerBannerListener implements AdViewListener {
    final MainActivity activity;

    MainAdmixerBannerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickedAd(String adapterName, AdView adView) {
        // The adView argument is ignored in every callback.
        Log.i("AD", "=============>> ADMIXER  [Banner]  onClickedAd : " + adapterName);
    }

    @Override
    public void onFailedToReceiveAd(int errorCode, String message, AdView adView) {
        // Only the message is logged; errorCode is dropped.
        Log.e("AD", "=============>> ADMIXER  [Banner]  onFailedToReceiveAd : " + message);
    }

    @Override
    public void onReceivedAd(String adapterName, AdView adView) {
        Log.i("AD", "=============>> ADMIXER  [Banner]  onReceivedAd : " + adapterName);
        // getMeasuredHeight reads 0 if adLayout has not gone through a measure pass yet, so this
        // log can show 0.
        Log.e("AD", "adLayout.height = " + activity.adLayout.getMeasuredHeight());
    }
}
