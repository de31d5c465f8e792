/*
 * Handles one search-page response by cutting off the marker prefix, decrypting the rest and
 * parsing the JSON. It writes the page counters and titles back into the owning SearchFragment's
 * package-visible fields. Page 1 replaces the list and installs a new adapter, while later pages
 * are appended and only notify the existing adapter.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.custom.crypto.CryptoUtil;
import android.custom.util.MessageUtil;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ixtarix.tamez.marcos.anianihu.adapter.TitleListAdapter;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;

class SearchCallback extends AjaxCallback<String> {

  final SearchFragment fragment;
  /**
   * Page this request asked for, which decides whether the parsed titles replace the list or
   * extend it.
   */
  private final int page;

  SearchCallback(SearchFragment fragment, int page) {
    super();
    this.fragment = fragment;
    this.page = page;
  }

  @Override
  public void callback(String url, String s, AjaxStatus status) {
    try {
      int pos = s.indexOf("[encrypt]:");
      // If the marker is missing, indexOf gives -1 and the cut starts at index 9, so the decryptor
      // gets the raw text minus its first nine characters.
      String e = s.substring(pos + "[encrypt]:".length());
      s = CryptoUtil.decrypt(e, "YOUR_DECRYPT_KEY");
      JSONObject responseJson = new JSONObject(s);
      // getString throws when the key is absent, so a response without a category is dropped by
      // the catch before any field of the fragment changes.
      responseJson.getString("category");
      fragment.currentPage = responseJson.getInt("current_page");
      fragment.totalPage = responseJson.getInt("total_page");
      JSONArray list = responseJson.getJSONArray("list");
      if (fragment.items == null || page == 1) {
        if (fragment.items != null) {
          fragment.items.clear();
        }
        fragment.items = new ArrayList<VideoInfo>();
      }
      for (int i = 0; i < list.length(); i++) {
        JSONObject item = list.getJSONObject(i);
        VideoInfo titleInfo = new VideoInfo();
        titleInfo.setTid(item.getString("tid"));
        titleInfo.setSubject(item.getString("subject"));
        titleInfo.setThumbnail(item.getString("thumbnail"));
        titleInfo.setDescription(item.getString("description"));
        fragment.items.add(titleInfo);
      }
      if (page == 1) {
        fragment.adapter = new TitleListAdapter(fragment.getActivity(), fragment.items, "search");
        fragment.listView.setAdapter(fragment.adapter);
      }
      else {
        fragment.adapter.notifyDataSetChanged();
      }
      fragment.loadingMore = false;

      if (fragment.items.size() == 0) {
        MessageUtil.showMessage(fragment.getActivity(), "검색 결과가 없습니다.");
      }
    }
    catch (Throwable ignore) {
    }
    finally {
      // Runs on success and on every failure, so the spinner shown by loadPage does not stay up.
      fragment.progressLayout.setVisibility(View.GONE);
    }
  }

}
