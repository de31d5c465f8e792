/*
 * Reads all bookmarks into items through a short-lived BookmarkHistoryDb, wraps them in a new
 * TitleListAdapter and sets that adapter on the list. The back stack listener added in
 * onCreateView is removed in onDestroyView, so registration lasts as long as the view. A tap
 * passes the tapped VideoInfo to a new VolumeFragment through MainActivity.instance.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ixtarix.tamez.marcos.anianihu.MainActivity;
import ixtarix.tamez.marcos.anianihu.R;
import ixtarix.tamez.marcos.anianihu.adapter.TitleListAdapter;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;
import ixtarix.tamez.marcos.anianihu.database.BookmarkHistoryDb;

/**
 * Lists the bookmarked titles. A tap opens the title's episodes. The list is read again when the
 * view is made and whenever the back stack changes, so bookmarks changed in a VolumeFragment show
 * once it closes.
 */
public class BookmarkFragment extends Fragment implements AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener {
	private ListView listView;
	/**
	 * Replaced, not changed, on each reload, so the position in onItemClick indexes the list that
	 * is currently shown.
	 */
	ArrayList<VideoInfo> items;
	TitleListAdapter adapter;
	@SuppressLint("ClickableViewAccessibility") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;try{
		v = inflater.inflate(R.layout.cfragment_bookmark, container, false);
		if(v != null) {
			v.setOnTouchListener( new BookmarkTouchListener(this) );
			// Focus is requested so the key listener set next receives key events.
			v.setFocusableInTouchMode(true); v.requestFocus(); v.setOnKeyListener(new BookmarkBackKeyListener(this));

			listView = (ListView) v.findViewById(R.id.cffragment_bookmark_listview);
			listView.setOnItemClickListener(this);
			// Runs before the listener is added, so the first load does not wait for a back stack
			// change.
			loadBookmarks();
			getFragmentManager().addOnBackStackChangedListener(this);
		}
		}catch(Throwable e) {}
		// If inflation threw before v was set, a TextView with the class name is returned instead.
		// If setup threw after inflation, the partly wired view is returned as is.
		if (v == null) { TextView temp = new TextView(getActivity()); temp.setText(getClass().getName()); v = temp; }
		return v;
	}
	@Override public void onDestroyView() { super.onDestroyView(); try { getFragmentManager().removeOnBackStackChangedListener(this); } catch(Throwable e) {} }
	@Override public void onStart() {	super.onStart(); try {MainActivity.instance.trackScreen("BookmarkFragment"); } catch (Throwable e) {}	}

	@Override
	public void onBackStackChanged() {
		// Fires on every push or pop, including those for other fragments, so the list is read
		// again more often than it changes.
		loadBookmarks();
	}

	private void loadBookmarks() {
		try {
			BookmarkHistoryDb bookmarkHistoryDb = new BookmarkHistoryDb(getActivity());
			items = bookmarkHistoryDb.getBookmarks();
			// Closed right after the read, since the returned list is already filled.
			bookmarkHistoryDb.close();
			adapter = new TitleListAdapter(getActivity(), items, "bookmark");
			listView.setAdapter(adapter);
		}
		catch(Throwable e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			MainActivity.instance.setInterstitialShown(false);
			VolumeFragment volumeFragment = new VolumeFragment();
			Bundle bundle = new Bundle();
			// Stored as a Serializable under "title", the key VolumeFragment.onCreate reads.
			bundle.putSerializable("title", items.get(position));
			volumeFragment.setArguments(bundle);
			MainActivity.instance.addFragment(volumeFragment);
		}
		catch(Throwable e) {
		}
	}
}
