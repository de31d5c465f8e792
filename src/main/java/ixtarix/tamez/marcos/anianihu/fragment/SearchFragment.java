/*
 * Search screen that sends a keyword to the title-list endpoint and shows the results in a list
 * that grows page by page as the user scrolls. A search starts from the Enter key or the button,
 * or from a keyword passed in the arguments when the view is created. loadPage sends the request,
 * and SearchCallback fills items, adapter, currentPage and totalPage, which is why those fields
 * are package-private. Tapping a result opens its volumes.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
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
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;

public class SearchFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
  private EditText searchEdit;
  private ImageButton searchButton;
  ListView listView;
  TitleListAdapter adapter;
  RelativeLayout progressLayout;
  /**
   * Last page loaded and the server's page count, compared in onScroll to decide whether another
   * page exists.
   */
  int currentPage;
  int totalPage;
  ArrayList<VideoInfo> items;
  /**
   * Set by onScroll when it asks for the next page, and cleared when the response is parsed or
   * when no request could be sent.
   */
  boolean loadingMore;
  /**
   * Keyword of the active search, sent with every page request including scroll-triggered ones,
   * even if the text field has been edited since.
   */
  private String keyword;

  private void performSearch() {
    try {
      String keyword = searchEdit.getText().toString().trim();
      // Whitespace-only input counts as empty: the field is cleared and no request goes out.
      if (keyword.length() == 0) {
        searchEdit.setText("");
        MessageUtil.showMessage(getActivity(), "검색어를 올바르게 입력하세요.");
      }
      else {
        // Writes back the trimmed text so the field shows exactly what was searched.
        searchEdit.setText(keyword);
        searchEdit.clearFocus();
        this.keyword = keyword;
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // A new search always restarts at page 1, which makes SearchCallback replace the old
        // results and adapter.
        loadPage(1);
      }
    }
    catch (Throwable ignore) {
    }
  }

  private void loadPage(int page) {
    try {
      if (!NetworkUtil.isConnected(getActivity())) {
        MessageUtil.showMessage(getActivity(), getString(R.string.cmsg_network_not_connect));
        // Nothing was sent, so the next scroll to the end may ask again.
        loadingMore = false;
      }
      else {
        // SearchCallback hides this spinner in its finally block, whatever the response.
        progressLayout.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key_idx", 9);
        params.put("category", "search");
        params.put("page", page);
        params.put("keyword", keyword);
        params.put("version_code", VersionCodeUtil.getVersionCode(getActivity()));
        AQuery apiClient = new AQuery(getActivity());
        // The page number goes to the callback as well as the request, so the callback can tell a
        // fresh search from an appended page.
        apiClient.ajax(getString(R.string.curl_title_list), params, String.class, new SearchCallback(this, page));
      }
    }
    catch (Throwable ignore) {
    }
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onClick(View v) {
    if (v.equals(searchButton)) {
      performSearch();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // With no arguments, getArguments returns null and the catch leaves keyword null, so the
      // screen opens with an empty field.
      keyword = getArguments().getString("BUNDLE_KEY_KEYWORD");
    }
    catch (Throwable ignore) {
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = null;
    try {
      view = inflater.inflate(R.layout.cfragment_search, container, false);
      if (view != null) {
        view.setOnTouchListener(new SearchTouchListener(this));
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new SearchKeyListener(this));

        searchEdit = (EditText)view.findViewById(R.id.cffragment_search_search_edittext);
        searchButton = (ImageButton)view.findViewById(R.id.cffragment_search_search_imagebutton);
        listView = (ListView)view.findViewById(R.id.cffragment_search_listview);
        progressLayout = (RelativeLayout)view.findViewById(R.id.cpprogress_layout);

        // Shows the keyword from the arguments, and the loadPage(1) below searches for it at once.
        searchEdit.setText(keyword);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchEdit.setOnKeyListener(this);
        searchEdit.setOnFocusChangeListener(this);
        searchButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        loadPage(1);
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
  public void onFocusChange(View v, boolean hasFocus) {
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      VolumeFragment volumeFragment = new VolumeFragment();
      Bundle bundle = new Bundle();
      // position indexes items directly, which matches the rows because the adapter was built on
      // this same list.
      bundle.putSerializable("title", items.get(position));
      volumeFragment.setArguments(bundle);
      MainActivity.instance.addFragment(volumeFragment);
    }
    catch (Throwable ignore) {
    }
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    try {
      // Only the key-down of Enter starts a search, so the matching key-up does not search again,
      // and returning true keeps Enter from reaching the field.
      if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
        performSearch();
        return true;
      }
    }
    catch (Throwable ignore) {
    }
    return false;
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
    // Example: with 20 rows, 8 visible and row 12 first, 12 >= 20 - 8 holds, so with currentPage 1
    // and totalPage 3 page 2 is requested; totalItemCount 0 keeps this from firing on an empty
    // list.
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
    try {
      // Tracking failures are swallowed so they cannot stop the screen from starting.
      MainActivity.instance.trackScreen("SearchFragment");
    }
    catch (Throwable ignore) {
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }


}
