/*
 * Shows one category's titles, named by the CATEGORY argument, in a list that requests another
 * page when it is scrolled to its end. Fields without private stay package-visible, and the
 * listeners and the page callback created here each receive this fragment. For category "0" it may
 * also show an app-notice banner built from AdConfig, whose click goes to
 * TitleNoticeClickListener. Tapping a title opens its volumes.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import android.appinfo.util.VersionCodeUtil;
import android.custom.util.MessageUtil;
import android.network.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ixtarix.tamez.marcos.anianihu.MainActivity;
import ixtarix.tamez.marcos.anianihu.R;
import ixtarix.tamez.marcos.anianihu.adapter.TitleListAdapter;
import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoListPage;

/**
 * Title list for one category, paged like the search screen. It can start from a page cached in
 * MainActivity.firstPages instead of sending a request.
 */
public class TitleFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
  /**
   * Category key from the arguments; it selects the cached first page, is sent with every request,
   * and the values "search" and "0" switch on extra behaviour.
   */
  String category;
  ListView listView;
  TitleListAdapter adapter;
  RelativeLayout progressLayout;
  int currentPage;
  int totalPage;
  ArrayList<VideoInfo> items;
  boolean loadingMore;
  private RelativeLayout noticeLayout;
  private ImageView noticeThumbnail;
  private TextView noticeTitle;
  /**
   * Row to select when the adapter is built from existing items; nothing here sets it to anything
   * but 0.
   */
  private int scrollPosition;
  private String keyword;

  private void loadPage(int page) {
    try {
      if (!NetworkUtil.isConnected(getActivity())) {
        MessageUtil.showMessage(getActivity(), getString(R.string.cmsg_network_not_connect));
        // Nothing was sent, so the next scroll to the end may ask again.
        loadingMore = false;
      }
      else {
        progressLayout.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key_idx", 9);
        params.put("category", category);
        params.put("page", page);
        // The keyword goes out only for the "search" category; other categories omit it.
        if (category.equals("search")) {
          params.put("keyword", keyword);
        }
        params.put("version_code", VersionCodeUtil.getVersionCode(getActivity()));
        AQuery apiClient = new AQuery(getActivity());
        // The callback gets only this fragment, not the page number requested.
        apiClient.ajax(getString(R.string.curl_title_list), params, String.class, new TitlePageCallback(this));
      }
    }
    catch (Throwable ignore) {
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    try {
      // The screen name includes the category, so each category is tracked separately; onCreate
      // has already set category by this point.
      MainActivity.instance.trackScreen("TitleFragment : " + category);
    }
    catch (Throwable ignore) {
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      Bundle arguments = getArguments();
      // With no arguments, getArguments returns null and the catch leaves both category and
      // keyword null.
      category = arguments.getString("CATEGORY");
      keyword = arguments.getString("KEYWORD");
    }
    catch (Throwable ignore) {
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = null;
    try {
      view = inflater.inflate(R.layout.cfragment_title, container, false);
      if (view != null) {
        view.setOnTouchListener(new TitleTouchListener(this));
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new TitleKeyListener(this));

        listView = (ListView)view.findViewById(R.id.cffragment_title_listview);
        progressLayout = (RelativeLayout)view.findViewById(R.id.cpprogress_layout);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // A cached first page replaces items, the counters and the scroll row each time the view
        // is created, and it is copied into a new list so that adding to items leaves the cached
        // collection unchanged.
        VideoListPage videoListPage = MainActivity.instance.firstPages.get(category);
        if (videoListPage != null) {
          currentPage = videoListPage.getPage();
          totalPage = videoListPage.getTotal();
          items = new ArrayList<VideoInfo>();
          items.addAll(videoListPage.getVideos());
          scrollPosition = 0;
        }

        // Without a cache, items survives only from an earlier view of this same fragment
        // instance: if it holds data, the list is rebuilt from it with no request; otherwise page
        // 1 is fetched.
        if (items == null) {
          loadPage(1);
        }
        else {
          adapter = new TitleListAdapter(getActivity(), items, category);
          listView.setAdapter(adapter);
          listView.setSelection(scrollPosition);
          adapter.notifyDataSetChanged();
        }

        // The banner is built only when all of these hold: category "0", the notice flag on, a
        // notice package named, and that package not installed on the device.
        if (category.equalsIgnoreCase("0") && AdConfig.isAppNotice) {
          if (AdConfig.appNoticePackageName != null && !VersionCodeUtil.isPackageInstalled(getActivity(), AdConfig.appNoticePackageName)) {
            noticeLayout = (RelativeLayout)view.findViewById(R.id.cffragment_title_notic_layout);
            noticeThumbnail = (ImageView)view.findViewById(R.id.cffragment_title_notic_thumbnail);
            noticeTitle = (TextView)view.findViewById(R.id.cffragment_title__notic_title);
            noticeLayout.setVisibility(View.VISIBLE);
            if (AdConfig.appNoticeThumb != null) {
              AQuery apiClient = new AQuery(getActivity());
              // The thumbnail is cached on disk but not in memory, scaled to a 200-pixel target
              // width, and the launcher icon is shown if loading fails.
              apiClient.id(noticeThumbnail).image(AdConfig.appNoticeThumb, false, true, 200, R.drawable.ic_launcher, null, -1);
            }
            else {
              noticeThumbnail.setVisibility(View.GONE);
            }
            // The notice title is treated as HTML, so any tags in it are rendered rather than
            // shown as text.
            noticeTitle.setText(Html.fromHtml(AdConfig.appNoticeTitle));
            noticeLayout.setOnClickListener(new TitleNoticeClickListener(this));
          }
        }
      }
    }
    catch (Throwable ignore) {
    }
    // Null here only when inflation itself failed; a TextView naming the class is returned so the
    // fragment still gets a view.
    if (view == null) {
      TextView textView = new TextView(getActivity());
      view = textView;
      textView.setText(this.getClass().getName());
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      // Unlike the search screen, a tap here clears MainActivity's interstitial flag before the
      // volume screen is pushed.
      MainActivity.instance.setInterstitialShown(false);
      VolumeFragment volumeFragment = new VolumeFragment();
      Bundle bundle = new Bundle();
      // position indexes items, the same list the adapter shows.
      bundle.putSerializable("title", items.get(position));
      volumeFragment.setArguments(bundle);
      MainActivity.instance.addFragment(volumeFragment);
    }
    catch (Throwable ignore) {
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // onScroll fires many times during one scroll, so loadingMore blocks a second request until
    // this one settles. For example, with 30 rows and 10 visible, it fires once row 20 is first on
    // screen, if currentPage is below totalPage.
    if (firstVisibleItem >= (totalItemCount - visibleItemCount) && totalItemCount != 0 && !loadingMore && currentPage < totalPage) {
      loadingMore = true;
      loadPage(currentPage + 1);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

}
