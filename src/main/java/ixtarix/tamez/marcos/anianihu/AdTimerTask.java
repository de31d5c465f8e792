/*
 * Timer callback that hops onto the activity's UI thread and starts one interstitial ad load
 * there.
 */
package ixtarix.tamez.marcos.anianihu;

import java.util.TimerTask;

class AdTimerTask extends TimerTask {
    final MainActivity activity;

    AdTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new InterstitialLoadTask(this));
    }
}
