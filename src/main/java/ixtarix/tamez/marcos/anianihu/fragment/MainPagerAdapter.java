/*
 * Supplies the six pages of the main ViewPager. The page count follows the titles array. getItem
 * builds a new fragment for each position and substitutes an empty Fragment if construction
 * throws.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter {
	final MainFragment owner;
	private final String[] titles = new String[] { "인기", "최신", "요일별", "완결", "북마크", "히스토리" };
	public MainPagerAdapter(MainFragment owner, FragmentManager fm) {
		super(fm);
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment item = null;
		switch(position) {
		case 0: // 인기
		case 1: // 최신
			try {
				item = new TitleFragment();
				// Pages 0 and 1 share TitleFragment and differ only by the CATEGORY argument, the
				// position as a string: "0" or "1".
				Bundle b = new Bundle();b.putString("CATEGORY", String.valueOf(position));
				item.setArguments(b);
			}
			catch(Throwable e) { item = new Fragment(); }
			break;
		case 2: // 요일별
			try { item = new WeekTitleFragment(); }
			catch(Throwable e) { item = new Fragment(); }
			break;
		case 3: // 완결
			try { item = new TitleOrderFragment(); }
			catch(Throwable e) { item = new Fragment(); }
			break;
		case 4: // 북마크
			try { item = new BookmarkFragment(); }
			catch(Throwable e) { item = new Fragment(); }
			break;
		case 5: // 히스토리
			try { item = new HistoryFragment(); }
			catch(Throwable e) { item = new Fragment(); }
			break;
		// Not reached while the pager asks only for positions below getCount.
		default:
			item = new Fragment();
			break;
		}
		return item;

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
