/*
 * Shows the playback history tab inside the main pager. onCreateView builds the view and wires the
 * list and delete button. onResume reloads the sessions from BookmarkHistoryDb and rebuilds the
 * adapter. onItemClick replays a tapped session in the YouTube player or the general player. The
 * list, adapter and delete button are package-visible so DeleteHistoryConfirmListener can empty
 * them after a wipe; they hold values only after onCreateView and onResume have run.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ixtarix.tamez.marcos.anianihu.MainActivity;
import ixtarix.tamez.marcos.anianihu.R;
import ixtarix.tamez.marcos.anianihu.VideoActivity;
import ixtarix.tamez.marcos.anianihu.YouTubeActivity;
import ixtarix.tamez.marcos.anianihu.adapter.HistoryListAdapter;
import ixtarix.tamez.marcos.anianihu.SettingsModels.PlaySession;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoQuality;
import ixtarix.tamez.marcos.anianihu.database.BookmarkHistoryDb;

public class HistoryFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Replaced with a fresh list from the database on each onResume; onItemClick indexes it by the
	 * tapped row.
	 */
	ArrayList<PlaySession> items;
	HistoryListAdapter adapter;
	ImageButton deleteButton;
	/**
	 * Read by setSelection in onResume but not written in this class, so it holds 0 and the list
	 * opens at its first row.
	 */
	private int position;
    @Override public void onActivityCreated(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); }
    @Override public void onAttach(Activity activity) { super.onAttach(activity); }
    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); try { getArguments(); } catch(Throwable e) {} }
    @SuppressLint("ClickableViewAccessibility") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = null;try{
    	v = inflater.inflate(R.layout.cfragment_history, container, false);
    	if(v != null) {
    		// Children get touches first; only touches they leave unhandled reach this listener,
    		// which consumes them so they don't fall through to views behind the fragment.
    		v.setOnTouchListener( new HistoryTouchListener(this) );
    		// The root must be focusable and focused for its key listener to be called.
    		v.setFocusableInTouchMode(true); v.requestFocus(); v.setOnKeyListener(new HistoryBackKeyListener(this));
    		

    		listView = (ListView) v.findViewById(R.id.cffragment_history_list_listview);
    		listView.setOnItemClickListener(this);
    		deleteButton = (ImageButton) v.findViewById(R.id.cffragment_history_delete_imagebutton);
    		deleteButton.setOnClickListener(new DeleteHistoryClickListener(this));
    	}
    	}catch(Throwable e) {}
    	// If inflation or wiring threw, a TextView showing the class name is returned so the pager
    	// still gets a view.
    	if (v == null) { TextView temp = new TextView(getActivity()); temp.setText(getClass().getName()); v = temp; }
    	return v;
    }
    @Override public void onDestroyView() { super.onDestroyView(); }
    @Override public void onDetach() { super.onDetach(); }
    @Override public void onPause() {
    	super.onPause();
    }
    @Override public void onResume() {
    	super.onResume();
    	try{
    		// The database is read each time the tab resumes, so plays made since the last visit
    		// are listed.
    		BookmarkHistoryDb bookmarkHistoryDb = new BookmarkHistoryDb(getActivity());
    		items = bookmarkHistoryDb.getHistory();
    		bookmarkHistoryDb.close();
    		
    		// Example: three loaded sessions show the delete button; zero sessions hide it.
    		if(items.size() > 0) {
    			deleteButton.setVisibility(View.VISIBLE);
    		}
    		else {
    			deleteButton.setVisibility(View.GONE);
    		}
    		
    		// A new adapter over the freshly loaded list each time; a failure anywhere above
    		// leaves the previous adapter and list in place.
    		adapter = new HistoryListAdapter(getActivity(), items);
    		listView.setAdapter(adapter);
    		
    		listView.setSelection(position);
    		adapter.notifyDataSetChanged();
    	}catch(Throwable e) {}
    }
    @Override public void onStart() {	super.onStart(); try {MainActivity.instance.trackScreen("HistoryFragment"); } catch (Throwable e) {}	}
    @Override public void onStop() { super.onStop(); }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// position is the tapped row, used directly as an index into items.
			VideoQuality volume = items.get(position).getVolume();
    		// YouTube entries are written to history again, with both trailing arguments 0, before
    		// launch. Other episodes go to VideoActivity with title and episode as extras.
    		if(volume.getSite().equals("youtube")) {
    			
    			BookmarkHistoryDb bookmarkHistoryDb = new BookmarkHistoryDb(getActivity());
    			bookmarkHistoryDb.addHistory(items.get(position).getVideo(), volume, 0, 0);
    			bookmarkHistoryDb.close();
    			
        		Intent intent = new Intent(getActivity(), YouTubeActivity.class);
        		// The entry's path is passed on as the YouTube video id.
        		intent.putExtra("INTENT_YOUTUBE_ID", volume.getPath());
        		startActivity(intent);
    		}
    		else {
        		Intent intent = new Intent(getActivity(), VideoActivity.class);
        		intent.putExtra("TITLE", items.get(position).getVideo());
	        	intent.putExtra("VOLUME", volume);
	        	startActivity(intent);
    		}
    	}
    	catch(Throwable e) {
    	}
	}
}
