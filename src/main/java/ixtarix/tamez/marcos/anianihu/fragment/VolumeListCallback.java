/*
 * Decrypts the episode list response, then asks the history database which episode of this title
 * was written most recently, and marks the episode with that number as last watched. It replaces
 * fragment.items and sets a new VolumeListAdapter on the list, so each load shows only the latest
 * response. If decoding or parsing fails, the adapter on the list stays as it was.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.custom.crypto.CryptoUtil;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ixtarix.tamez.marcos.anianihu.adapter.VolumeListAdapter;
import ixtarix.tamez.marcos.anianihu.SettingsModels.PlaySession;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoQuality;
import ixtarix.tamez.marcos.anianihu.database.BookmarkHistoryDb;

/**
 * Handles the episode list for VolumeFragment. The episode last watched is marked.
 */
class VolumeListCallback extends AjaxCallback<String> {

  final VolumeFragment fragment;

  VolumeListCallback(VolumeFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void callback(String url, String s, AjaxStatus status) {
    try {
      int pos = s.indexOf("[encrypt]:");
      String e = s.substring(pos + "[encrypt]:".length());
      s = CryptoUtil.decrypt(e, "YOUR_DECRYPT_KEY");
      JSONArray list = new JSONObject(s).getJSONArray("list");
      BookmarkHistoryDb bookmarkHistoryDb = new BookmarkHistoryDb(fragment.getActivity());
      // Read once before the loop. It is null when no episode of the title has history, and then
      // no episode is marked.
      PlaySession last = bookmarkHistoryDb.getLastHistory(fragment.title.getTid());
      bookmarkHistoryDb.close();
      fragment.items = new ArrayList<VideoQuality>();
      for (int i = 0; i < list.length(); i++) {
        JSONObject item = list.getJSONObject(i);
        VideoQuality volume = new VideoQuality();
        volume.setSubject(item.getString("volume_subject"));
        volume.setNumber(item.getInt("volume_number"));
        volume.setPath(item.getString("movie_id"));
        volume.setSite(item.getString("site"));
        volume.setThumbnail(item.getString("thumbnail"));
        volume.setIsNew(item.getString("is_new"));
        // Episodes are matched by number, not path, so an episode stays marked even if its
        // movie_id changed, and a number repeated in the list marks every entry that has it.
        volume.setLastWatched(last != null && last.getVolume().getNumber() == volume.getNumber());
        fragment.items.add(volume);
      }
      // Set only after every entry parsed.
      fragment.adapter = new VolumeListAdapter(fragment.getActivity(), fragment.items);
      fragment.listView.setAdapter(fragment.adapter);
    }
    catch (Throwable ignore) {
    }
    finally {
      // Runs on both success and failure so the progress view never stays visible.
      fragment.progressLayout.setVisibility(View.GONE);
    }
  }

}
