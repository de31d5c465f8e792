/*
 * BookmarkFragment sets this on its root view, so touches outside the list stop at the fragment.
 * The target is stored, but onTouch never uses it.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds a BookmarkFragment reference for as long as this listener stays set on a view.
 */
class BookmarkTouchListener implements View.OnTouchListener {
	final BookmarkFragment target;
    BookmarkTouchListener(BookmarkFragment target) {
    	this.target = target;
	}
    
	// consumes every touch so it does not reach the views underneath
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
