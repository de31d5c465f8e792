package ixtarix.tamez.marcos.anianihu.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key handler for the title screen's root view that returns false for every key, Back included, so
 * no key event is consumed here.
 */
class TitleKeyListener implements View.OnKeyListener {
  final TitleFragment fragment;

  TitleKeyListener(TitleFragment titlefragment) {
    super();
    fragment = titlefragment;
  }

  public boolean onKey(View view, int i, KeyEvent keyevent) {
    if (i == KeyEvent.KEYCODE_BACK && keyevent.getAction() == KeyEvent.ACTION_DOWN) {
    }
    return false;
  }
}
