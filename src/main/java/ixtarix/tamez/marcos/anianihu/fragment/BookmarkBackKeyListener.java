/*
 * Key listener for BookmarkFragment's root view. The fragment makes that view focusable in touch
 * mode and requests focus so key events reach it. The fragment is kept in target.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.view.KeyEvent;
import android.view.View;

class BookmarkBackKeyListener implements View.OnKeyListener {
	final BookmarkFragment target;
	BookmarkBackKeyListener(BookmarkFragment target) {
		this.target = target;
	}

	@Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
    	}
        // Returning false for every key, Back included, leaves the event to default handling.
        return false;
    }
}
