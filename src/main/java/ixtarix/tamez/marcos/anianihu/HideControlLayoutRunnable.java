/*
 * Posted by playAdjacentVolume through runOnUiThread to hide VideoActivity's prev/next control
 * layout before the next episode loads.
 */
package ixtarix.tamez.marcos.anianihu;

import android.view.View;

class HideControlLayoutRunnable implements Runnable {

    HideControlLayoutRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Hides the control layout and swallows any error.
            activity.controlLayout.setVisibility(View.GONE);
        } catch (Throwable t) {
        }
    }

    final VideoActivity activity;
}
