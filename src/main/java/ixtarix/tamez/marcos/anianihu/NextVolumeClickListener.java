/*
 * Click handler that VideoActivity wires to its next button in onCreate; the activity saves
 * history and then requests the following episode.
 */
package ixtarix.tamez.marcos.anianihu;

import android.view.View;

class NextVolumeClickListener implements View.OnClickListener {
    
    NextVolumeClickListener(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        // Passes true to playAdjacentVolume. The Off listener passes false.
        activity.playAdjacentVolume(true);
    }
    
    final VideoActivity activity;
}
