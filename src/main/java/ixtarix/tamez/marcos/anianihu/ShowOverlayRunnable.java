/*
 * Posted task that makes the progress overlay visible and ignores any throwable; it is the
 * counterpart of HideOverlayRunnable.
 */
package ixtarix.tamez.marcos.anianihu;

import android.view.View;

class ShowOverlayRunnable implements Runnable {

    ShowOverlayRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.progressLayout.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
        }
    }

    final VideoActivity activity;
}
