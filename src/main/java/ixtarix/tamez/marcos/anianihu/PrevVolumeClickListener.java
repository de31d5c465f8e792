/*
 * Click handler that VideoActivity wires to its prev button in onCreate; the activity saves
 * history and then requests the preceding episode.
 */
package ixtarix.tamez.marcos.anianihu;

import android.view.View;

class PrevVolumeClickListener implements View.OnClickListener {
    
    PrevVolumeClickListener(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        // Same as NextVolumeClickListener, but passes false to playAdjacentVolume.
        activity.playAdjacentVolume(false);
    }
    
    final VideoActivity activity;
}
