/*
 * Posted task that hides the playback controls: the custom control layout is set to GONE and the
 * media controller is closed.
 */
package ixtarix.tamez.marcos.anianihu;

import android.view.View;

// MediaController.hide
class HideControlsRunnable implements Runnable {
    
    HideControlsRunnable(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.controlLayout.setVisibility(View.GONE);
        activity.mediaController.hide();
    }
    
    final VideoActivity activity;
}
