/*
 * Posted task that takes the progress overlay out of the layout; any throwable while doing so is
 * ignored.
 */
package ixtarix.tamez.marcos.anianihu;

import android.view.View;

class HideOverlayRunnable implements Runnable {

    HideOverlayRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.progressLayout.setVisibility(View.GONE);
        } catch (Throwable t) {
        }
    }

    final VideoActivity activity;
}
