package ixtarix.tamez.marcos.anianihu;

import android.view.View;

class ToggleOnClickListener implements View.OnClickListener {
    
    ToggleOnClickListener(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        // Passes true to playAdjacentVolume. The Off listener passes false.
        activity.playAdjacentVolume(true);
    }
    
    final VideoActivity activity;
}
