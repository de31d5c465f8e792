/*
 * Claims every touch that reaches the search screen's root view by returning true, so those
 * touches go no further.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
  final SearchFragment fragment;

  SearchTouchListener(SearchFragment searchfragment) {
    super();
    fragment = searchfragment;
  }

  public boolean onTouch(View view, MotionEvent motionevent) {
    return true;
  }
}
