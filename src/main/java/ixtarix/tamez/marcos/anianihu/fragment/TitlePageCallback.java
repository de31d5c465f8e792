/*
 * Takes one response, drops everything up to and including the marker, decrypts the rest and
 * parses it as JSON. Paging state goes back into the fragment's fields currentPage, totalPage and
 * loadingMore. Each list entry becomes a VideoInfo added to fragment.items. Page 1 also builds the
 * adapter and caches a snapshot in MainActivity.firstPages under the fragment's category.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.custom.crypto.CryptoUtil;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ixtarix.tamez.marcos.anianihu.MainActivity;
import ixtarix.tamez.marcos.anianihu.adapter.TitleListAdapter;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoListPage;

/**
 * Handles one page of a category's titles for TitleFragment. Page 1 replaces the list and is kept
 * in MainActivity.firstPages, and later pages append to it.
 */
class TitlePageCallback extends AjaxCallback<String> {

  final TitleFragment fragment;

  TitlePageCallback(TitleFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void callback(String url, String s, AjaxStatus status) {
    try {
      int pos = s.indexOf("[encrypt]:");
      String e = s.substring(pos + "[encrypt]:".length());
      s = CryptoUtil.decrypt(e, "YOUR_DECRYPT_KEY");
      JSONObject responseJson = new JSONObject(s);
      // Read only to require the field, as in SearchCallback.
      responseJson.getString("category");
      // current_page chooses the path: 1 starts a new list and adapter, and any other value adds
      // to the rows already shown.
      int page = responseJson.getInt("current_page");
      fragment.currentPage = page;
      fragment.totalPage = responseJson.getInt("total_page");
      JSONArray list = responseJson.getJSONArray("list");
      // items is replaced on page 1, or when it was never set. Otherwise the entries are appended.
      if (fragment.items == null || page == 1) {
        fragment.items = new ArrayList<VideoInfo>();
      }
      for (int i = 0; i < list.length(); i++) {
        JSONObject item = list.getJSONObject(i);
        VideoInfo titleInfo = new VideoInfo();
        titleInfo.setTid(item.getString("tid"));
        titleInfo.setSubject(item.getString("subject"));
        titleInfo.setThumbnail(item.getString("thumbnail"));
        titleInfo.setDescription(item.getString("description"));
        titleInfo.setRankTrend(item.getString("rank_trend"));
        titleInfo.setRankChange(item.getString("rank_change"));
        titleInfo.setIsNew(item.getString("is_new"));
        fragment.items.add(titleInfo);
      }
      if (page == 1) {
        fragment.adapter = new TitleListAdapter(fragment.getActivity(), fragment.items, fragment.category);
        fragment.listView.setAdapter(fragment.adapter);
        // A copy is kept, so pages appended later leave the cached page unchanged.
        MainActivity.instance.firstPages.put(fragment.category, new VideoListPage(page, fragment.totalPage, new ArrayList<VideoInfo>(fragment.items)));
      }
      else {
        // Later pages only notify the adapter set on page 1, which was created over this same
        // items list.
        fragment.adapter.notifyDataSetChanged();
      }
      // Cleared only after the whole page parsed. On any exception it keeps its value, while the
      // finally block still hides the progress view.
      fragment.loadingMore = false;
    }
    catch (Throwable ignore) {
    }
    finally {
      // Also runs when the response is null, since the NullPointerException from indexOf is caught
      // above.
      fragment.progressLayout.setVisibility(View.GONE);
    }
  }

}
