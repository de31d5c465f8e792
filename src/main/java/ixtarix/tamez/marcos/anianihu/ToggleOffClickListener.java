package ixtarix.tamez.marcos.anianihu;

import android.view.View;

class ToggleOffClickListener implements View.OnClickListener {
    
    ToggleOffClickListener(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        // Same as ToggleOnClickListener, but passes false to playAdjacentVolume.
        activity.playAdjacentVolume(false);
    }
    
    final VideoActivity activity;
}
