/*
 * Runs the home screen: a search box, a menu button and six tab labels above a ViewPager whose
 * pages come from MainPagerAdapter. Labels and pages stay in step both ways: tapping label i
 * selects page i, and a swipe reaches onPageSelected, which calls selectPage to reselect the
 * labels and hide the keyboard. The search button and the Enter key both go through performSearch,
 * which pushes a SearchFragment through MainActivity.instance. The menu button opens a submenu
 * dialog whose buttons get listener objects holding this fragment. Searching, opening the submenu
 * and pager scroll-state changes reset MainActivity's interstitial flag.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import ixtarix.tamez.marcos.anianihu.MainActivity;
import ixtarix.tamez.marcos.anianihu.R;

@SuppressLint("NewApi")
public class MainFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    private EditText searchInput;
    private ImageButton menuButton;
    private ViewPager pager;
    private ImageButton searchButton;
    /**
     * Parallel to menuTextIds: label i stands for pager page i, so both arrays and
     * MainPagerAdapter's six titles must keep the same order and length.
     */
    private TextView[] menuLabels;
    private static final int[] menuTextIds = new int[] { 
    	R.id.cffragment_main_menu1_textview, R.id.cffragment_main_menu2_textview, 
    	R.id.cffragment_main_menu3_textview, R.id.cffragment_main_menu4_textview,
    	R.id.cffragment_main_menu5_textview, R.id.cffragment_main_menu6_textview };
    private MainPagerAdapter pagerAdapter;
    @Override public void onActivityCreated(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); }
    @Override public void onAttach(Activity activity) { super.onAttach(activity); }
    /**
     * Only the menu button, the search button and the six labels get this listener, so the last
     * branch handles a label tap.
     */
    @Override public void onClick(View v) {
    	try {
    		if(v.equals(menuButton)) { showSubmenu(); }
    		else if(v.equals(searchButton)) { performSearch(); }
    		else {
		    	for(int i=0;i<menuLabels.length;i++) {
		    		// Example: tapping the third label selects index 2 only, deselects the rest
		    		// and moves the pager to page 2.
		    		menuLabels[i].setSelected(v.equals(menuLabels[i]));
		    		if(v.equals(menuLabels[i])) {
		    			pager.setCurrentItem(i);
		    		}
		    	}
    		}
		}
		catch (Throwable e) {}
    }
    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); try { getArguments(); } catch(Throwable e) {} }
    @SuppressLint("ClickableViewAccessibility") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = null;try{
    	v = inflater.inflate(R.layout.cfragment_main, container, false);
    	if(v != null) {
    		v.setOnTouchListener( new MainTouchListener(this) );
    		// Focus is required for the root's key listener to receive key events.
    		v.setFocusableInTouchMode(true); v.requestFocus(); v.setOnKeyListener(new MainBackKeyListener(this));
    	}

    	// These lookups sit outside the null check; if inflation gave null, the exception is
    	// caught, v stays null and the fallback below supplies a TextView.
    	menuButton = (ImageButton) v.findViewById(R.id.cffragment_main_menu_imagebutton);
    	searchInput = (EditText) v.findViewById(R.id.cffragment_main_search_edittext);
    	searchButton = (ImageButton) v.findViewById(R.id.cffragment_main_search_imagebutton);
    	menuLabels = new TextView[menuTextIds.length];
    	for(int i=0;i<menuTextIds.length;i++) {
    		menuLabels[i] = (TextView) v.findViewById(menuTextIds[i]);
    		menuLabels[i].setOnClickListener(this);
    		// Only the first label starts selected, matching the pager's initial page 0.
    		menuLabels[i].setSelected(i == 0);
    	}
    	pager = (ViewPager) v.findViewById(R.id.cffragment_main_viewpager);
    	pagerAdapter = new MainPagerAdapter(this, getFragmentManager());
    	pager.setAdapter(pagerAdapter);
    	pager.setOnPageChangeListener(this);
    	
    	menuButton.setOnClickListener(this);
    	// Plain text input with the keyboard's suggestions turned off.
    	searchInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    	searchInput.setOnKeyListener(this);
    	searchInput.setOnFocusChangeListener(this);
    	searchButton.setOnClickListener(this);
    	}catch(Throwable e) {}
    	if (v == null) { TextView temp = new TextView(getActivity()); temp.setText(getClass().getName()); v = temp; }
    	return v;
    }
    @Override public void onDestroyView() { super.onDestroyView(); }
    @Override public void onDetach() { super.onDetach(); }
    @Override public void onFocusChange(View v, boolean hasFocus) {
    }
    /**
     * Only the down event of Enter searches and is consumed; its up event and every other key
     * return false, so typing works normally.
     */
    @Override public boolean onKey(View v, int keyCode, KeyEvent e) {
		try {
	        if(e.getAction() == KeyEvent.ACTION_DOWN) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                	performSearch();
                	return true;
	            }
	        }		
		}catch (Throwable err) {
		}
		return false;
    }
	@Override
	public void onPageScrollStateChanged(int state) {
		// Called on every scroll state change, so one swipe can reset the flag more than once.
		MainActivity.instance.setInterstitialShown(false);
	}
    /**
     * Counts version-button taps for VersionClickListener; it lives on this fragment, so it
     * persists across submenu openings.
     */
    int submenuTapCount;
    private void performSearch() {
		try {
			MainActivity.instance.setInterstitialShown(false);
			String keyword = searchInput.getText().toString().trim();
			// The box is emptied before the check, so even a blank entry is cleared. Example: "
			// abc " is searched as "abc", while "   " trims to empty and only the warning is
			// shown.
			searchInput.setText("");
			if (keyword.length() == 0)
				android.custom.util.MessageUtil.showMessage(getActivity(), "검색어를 올바르게 입력하세요.");
			else {
				searchInput.clearFocus();
				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService( Service.INPUT_METHOD_SERVICE );
				// The keyboard is hidden before the search page is pushed on top.
				mgr.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				
				SearchFragment fragment = new SearchFragment();
                Bundle args = new Bundle();
                // The trimmed keyword reaches SearchFragment only through its arguments bundle
                // under this key.
                args.putString("BUNDLE_KEY_KEYWORD", keyword);
        	    fragment.setArguments(args);
        	    MainActivity.instance.addFragment(fragment);
			}
		}
		catch(Throwable e) {
		}
	}
    /**
     * Called from onPageSelected. Example: a swipe to page 4 leaves only label 4 selected; the
     * search box also loses focus and the keyboard is hidden.
     */
    private void selectPage(int position) {
		try {
			for(int i=0;i<menuLabels.length;i++)
			{
				menuLabels[i].setSelected(i == position);
			}
			pager.setCurrentItem(position);
			
			searchInput.clearFocus();
			InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService( Service.INPUT_METHOD_SERVICE );
			mgr.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
		catch(Throwable e) {}
    }
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(int position) {
		selectPage(position);
	}
    @Override public void onPause() {
    	super.onPause();
    }
    @Override public void onResume() {
    	super.onResume();
    }
    @Override public void onStart() {	super.onStart(); try {MainActivity.instance.trackScreen("MainFragment"); } catch (Throwable e) {}	}
    @Override public void onStop() { super.onStop(); }
    private void showSubmenu() {
    	try {
    		MainActivity.instance.setInterstitialShown(false);
    		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dpopup_submenu, null);
    		Button qaButton = (Button) v.findViewById(R.id.cppopup_submenu_qa_button);
    		Button aboutButton = (Button) v.findViewById(R.id.cppopup_submenu_about_button);
    		Button shareButton = (Button) v.findViewById(R.id.cppopup_submenu_share_button);
    		Button versionButton = (Button) v.findViewById(R.id.cppopup_submenu_version_button);
    		Button upgradeButton = (Button) v.findViewById(R.id.cppopup_submenu_upgrade_button);
    		
        	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        	builder.setView(v);
            // The no-title feature is requested before show(), which Android requires.
            AlertDialog dialog = builder.create(); dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
            // Outside touches don't close the dialog, so it closes through back or a button
            // listener's dismiss; the transparent background leaves only the inflated layout
            // visible.
            dialog.setCanceledOnTouchOutside(false); dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            
            qaButton.setOnClickListener(new ContactMailClickListener(this, dialog));
            aboutButton.setOnClickListener(new AboutClickListener(this, dialog));
            shareButton.setOnClickListener(new ShareClickListener(this, dialog));
            versionButton.setOnClickListener(new VersionClickListener(this, dialog));
            // UpdateClickListener gets no dialog, so the submenu stays open under the page it
            // launches.
            upgradeButton.setOnClickListener(new UpdateClickListener(this));
        }
        catch(Throwable e) {
        }
    }
}
