/*
 * Shows the episodes of one title. onCreate takes the VideoInfo from the arguments, and
 * onCreateView wires the header, bookmark button and list, reads the bookmark state and starts
 * loadVolumes. VolumeListCallback fills items and the adapter when the response arrives. Each
 * database use opens a BookmarkHistoryDb and closes it in the same method. clickCount is static
 * and shared by every instance, so header taps add up across titles until MainActivity resets it.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.appinfo.util.VersionCodeUtil;
import android.content.Intent;
import android.custom.util.MessageUtil;
import android.network.util.NetworkUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ixtarix.tamez.marcos.anianihu.MainActivity;
import ixtarix.tamez.marcos.anianihu.R;
import ixtarix.tamez.marcos.anianihu.VideoActivity;
import ixtarix.tamez.marcos.anianihu.YouTubeActivity;
import ixtarix.tamez.marcos.anianihu.adapter.VolumeListAdapter;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoQuality;
import ixtarix.tamez.marcos.anianihu.database.BookmarkHistoryDb;

/**
 * Episode list of one title (argument "title"), with a bookmark toggle in its header. A tap plays
 * the episode. The back key is left to the activity, which pops this fragment.
 */
public class VolumeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
  /**
   * Taps on the header. Past five, the list adapters show each episode's site. MainActivity
   * resets it.
   */
  public static int clickCount;
  /**
   * Null when the arguments lack "title". onCreateView then throws at title.getSubject and returns
   * the fallback TextView.
   */
  VideoInfo title;
  ListView listView;
  VolumeListAdapter adapter;
  RelativeLayout progressLayout;
  /**
   * Filled by VolumeListCallback in server order. onItemClick indexes it by list position.
   */
  ArrayList<VideoQuality> items;
  private View headerLayout;
  private Button bookmarkButton;

  /**
   * Requests the title's episodes. Without a network connection only a message is shown.
   */
  private void loadVolumes() {
    try {
      // Checked first, so when offline no request is made and the progress view stays hidden.
      if (!NetworkUtil.isConnected(getActivity())) {
        MessageUtil.showMessage(getActivity(), getString(R.string.cmsg_network_not_connect));
      }
      else {
        // VolumeListCallback hides this again in its finally block.
        progressLayout.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tid", title.getTid());
        params.put("version_code", VersionCodeUtil.getVersionCode(getActivity()));
        // The callback holds this fragment and writes items, adapter and the list's adapter
        // directly.
        new AQuery(getActivity()).ajax(getString(R.string.curl_volume_list), params, String.class, new VolumeListCallback(this));
      }
    }
    catch (Throwable ignore) {
    }
  }

  private void showBookmarkState(boolean bookmarked) {
    // The label names what the next tap does: remove when the title is bookmarked, add otherwise.
    bookmarkButton.setText(bookmarked ? "북마크 해제" : "북마크 추가");
  }

  @Override
  public void onClick(View v) {
    try {
      if (v.equals(bookmarkButton)) {
        BookmarkHistoryDb bookmarkHistoryDb = new BookmarkHistoryDb(getActivity());
        // bookmarked is the state after this tap, the inverse of what the database holds now, so
        // each tap toggles the bookmark and the label follows.
        boolean bookmarked = !bookmarkHistoryDb.isBookmarked(title.getTid());
        if (bookmarked) {
          bookmarkHistoryDb.addBookmark(title);
        }
        else {
          bookmarkHistoryDb.removeBookmark(title.getTid());
        }
        bookmarkHistoryDb.close();
        showBookmarkState(bookmarked);
      }
      else if (v.equals(headerLayout)) {
        // The adapter is notified so rows redraw with the new count. For example, the sixth tap is
        // the first past five.
        clickCount++;
        // Null until the episode list has loaded.
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
    }
    catch (Throwable ignore) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // A missing bundle or argument leaves title null. The exception is swallowed here and
      // surfaces in onCreateView.
      title = (VideoInfo)getArguments().getSerializable("title");
    }
    catch (Throwable ignore) {
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = null;
    try {
      // The root is clickable, so touches do not fall through to the list underneath.
      view = inflater.inflate(R.layout.cfragment_volume, container, false);
      if (view != null) {
        headerLayout = view.findViewById(R.id.cffragment_volume_header_layout);
        bookmarkButton = (Button)view.findViewById(R.id.cffragment_volume_bookmark_button);
        listView = (ListView)view.findViewById(R.id.cffragment_volume_listview);
        progressLayout = (RelativeLayout)view.findViewById(R.id.cpprogress_layout);
        ((TextView)view.findViewById(R.id.cffragment_volume_subject_textview)).setText(title.getSubject());

        BookmarkHistoryDb bookmarkHistoryDb = new BookmarkHistoryDb(getActivity());
        // The label shows the stored state before any tap.
        showBookmarkState(bookmarkHistoryDb.isBookmarked(title.getTid()));
        bookmarkHistoryDb.close();

        headerLayout.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Called after progressLayout and listView are found, because both loadVolumes and its
        // callback use them.
        loadVolumes();
      }
    }
    catch (Throwable ignore) {
    }
    // Reached only when inflation threw or returned null. If setup failed after inflation, the
    // partly wired view is returned.
    if (view == null) {
      TextView textView = new TextView(getActivity());
      view = textView;
      textView.setText(this.getClass().getName());
    }
    return view;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      VideoQuality volume = items.get(position);
      // As in HistoryFragment: YouTube episodes are written to history here, with no position,
      // and the other sites go to VideoActivity, which keeps its own history.
      if (volume.getSite().equals("youtube")) {
        BookmarkHistoryDb bookmarkHistoryDb = new BookmarkHistoryDb(getActivity());
        // Written before the player starts, so this episode is the one marked last watched when
        // the list is next loaded.
        bookmarkHistoryDb.addHistory(title, volume, 0, 0);
        bookmarkHistoryDb.close();

        Intent intent = new Intent(getActivity(), YouTubeActivity.class);
        // The episode's path, stored as movie_id in history, is the id handed to YouTubeActivity.
        intent.putExtra("INTENT_YOUTUBE_ID", volume.getPath());
        startActivity(intent);
      }
      else {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        // Title and episode go as extras, which requires both types to be Serializable or
        // Parcelable.
        intent.putExtra("TITLE", title);
        intent.putExtra("VOLUME", volume);
        startActivity(intent);
      }
    }
    catch (Throwable ignore) {
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    try {
      MainActivity.instance.trackScreen("VolumeFragment");
    }
    catch (Throwable ignore) {
    }
  }

}
