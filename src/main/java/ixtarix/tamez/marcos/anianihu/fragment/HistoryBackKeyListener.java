/*
 * Key listener on the history tab's root view; onKey returns false for every key, so back presses
 * and all other keys go on to default handling.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.view.KeyEvent;
import android.view.View;

class HistoryBackKeyListener implements View.OnKeyListener {
	final HistoryFragment target;
	HistoryBackKeyListener(HistoryFragment target) {
		this.target = target;
	}

	@Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
    	}
        return false;
    }
}
