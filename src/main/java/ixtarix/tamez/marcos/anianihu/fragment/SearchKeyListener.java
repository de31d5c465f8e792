/*
 * Key handler for the search screen's root view that returns false for every key, Back included,
 * so no key event is consumed here.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
  final SearchFragment fragment;

  SearchKeyListener(SearchFragment searchfragment) {
    super();
    fragment = searchfragment;
  }

  public boolean onKey(View view, int i, KeyEvent keyevent) {
    if (i == KeyEvent.KEYCODE_BACK && keyevent.getAction() == KeyEvent.ACTION_DOWN) {
    }
    return false;
  }
}
