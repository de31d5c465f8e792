/*
 * Only category differs from TitleFragment. It is set after super.onCreate returns, before any
 * view of the fragment exists.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.os.Bundle;

/**
 * The completed tab: TitleFragment's list, loading and paging for category "3".
 */
public class TitleOrderFragment extends TitleFragment {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    category = "3";
  }
}
