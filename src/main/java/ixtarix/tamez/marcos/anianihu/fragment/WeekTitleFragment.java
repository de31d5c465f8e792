package ixtarix.tamez.marcos.anianihu.fragment;

import android.os.Bundle;

/**
 * The weekday tab: TitleFragment's list, loading and paging for category "2".
 */
public class WeekTitleFragment extends TitleFragment {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    category = "2";
  }
}
