package ixtarix.tamez.marcos.anianihu;

import android.view.View;

class HideVideoViewRunnable implements Runnable {

    HideVideoViewRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Hides the control layout, not the video view, and swallows any error.
            activity.controlLayout.setVisibility(View.GONE);
        } catch (Throwable t) {
        }
    }

    final VideoActivity activity;
}
