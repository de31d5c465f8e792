package ixtarix.tamez.marcos.anianihu.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds a HistoryFragment reference for as long as this listener stays set on a view.
 */
class HistoryTouchListener implements View.OnTouchListener {
	final HistoryFragment target;
    HistoryTouchListener(HistoryFragment target) {
    	this.target = target;
	}
    
	// consumes every touch so it does not reach the views underneath
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
