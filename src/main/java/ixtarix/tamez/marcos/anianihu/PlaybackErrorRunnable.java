/*
 * Posted task for a playback failure: it hides the progress overlay, then shows a fixed Korean
 * message saying an error occurred during playback.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

class PlaybackErrorRunnable implements Runnable {
    
    PlaybackErrorRunnable(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.hideProgress();
        MessageUtil.showMessage(activity.getApplicationContext(), "재생 중 오류가 발생하였습니다.");
    }
    
    final VideoActivity activity;
}
