/*
 * Drives the app end to end under Robolectric against a local backend. start seeds the backend's
 * config and follows the intro screen to the main activity. The helpers then switch pager tabs,
 * read list rows through their adapters, run searches and open the submenu. Lists load
 * asynchronously, so tests poll row counts with waitFor rather than asserting at once. A test goes
 * offline by clearing the active network of the shadow connectivity manager. Some tests write
 * AdConfig's static fields directly to change a setting mid-test.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ixtarix.tamez.marcos.anianihu.AppTestSupport;
import ixtarix.tamez.marcos.anianihu.IntroActivity;
import ixtarix.tamez.marcos.anianihu.MainActivity;
import ixtarix.tamez.marcos.anianihu.R;
import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;

/** The main screen's title tabs, a title tapped, search and the submenu, run from the intro screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Tab labels in pager order; the same index picks the tab's fragment in fragment(i).
	 */
	private static final int[] LABELS = { R.id.cffragment_main_menu1_textview, R.id.cffragment_main_menu2_textview,
			R.id.cffragment_main_menu3_textview, R.id.cffragment_main_menu4_textview };
	private BackendServer backend;
	/**
	 * Set by start; every test calls start first, because main and backend stay null until then.
	 */
	private MainActivity main;

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Starts the backend with these config values changed, and the app from its intro screen. */
	private void start(String... config) {
		backend = AppTestSupport.startBackend();
		for (int i = 0; i < config.length; i += 2) {
			// config() returns the backend's live config object, so these key, value pairs change
			// what the app reads when it starts; an odd count throws.
			backend.config().addProperty(config[i], config[i + 1]);
		}
		// The intro activity is set up, and AppTestSupport.follow's result is cast to
		// MainActivity, so the test fails here if the intro screen leads anywhere else.
		main = (MainActivity) AppTestSupport.follow(Robolectric.buildActivity(IntroActivity.class).setup().get());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the tab's label; the pager scrolls there smoothly, so time passes and its frames are drawn. */
	private ListView tab(int i) {
		main.findViewById(LABELS[i]).performClick();
		// A one-second step on the paused main looper lets the smooth scroll's time pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View pager = main.findViewById(R.id.cffragment_main_viewpager);
		// computeScroll is the per-frame step a drawn view gets; called after the wait, it moves
		// the pager to where the elapsed time puts it.
		pager.computeScroll();
		pager.computeScroll();
		// Runs whatever the page change posted before the fragment's list is read.
		idle();
		// getView is null for a fragment the pager has not created, and then this throws.
		return (ListView) fragment(i).getView().findViewById(R.id.cffragment_title_listview);
	}

	private Fragment fragment(int i) {
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>; a
		// position never created gives null.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.cffragment_main_viewpager + ":" + i);
	}

	private Fragment shown(String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static int rows(ListView list) {
		// A list whose first page has not arrived has no adapter yet, so it counts as 0 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static boolean waitRows(ListView list, int n) {
		// True once the count equals n exactly; a count that passes n without stopping there never
		// matches.
		return AppTestSupport.waitFor(() -> rows(list) == n);
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new row on each call, so the row reflects
		// settings changed after the list was shown.
		return list.getAdapter().getView(i, null, list);
	}

	private static TextView text(View view, int id) {
		return (TextView) view.findViewById(id);
	}

	private void search(View root, int box, int button, String keyword) {
		text(root, box).setText(keyword);
		root.findViewById(button).performClick();
		// Lets the click's posted work, such as a new fragment or a toast, run before the caller
		// checks.
		idle();
	}

	@Test
	public void popularAndLatestTabsListTheirFirstPageAndPageOnScroll() {
		start();
		ListView popular = tab(0), latest = tab(1);
		// Pages hold 10 rows; both fragments stay alive after the two tab calls, so both lists
		// load.
		assertTrue(waitRows(popular, 10) && waitRows(latest, 10));
		View first = row(popular, 0);
		assertEquals("1", text(first, R.id.cadapter_title_list_number_textview).getText().toString());
		assertEquals("별빛 기사단", text(first, R.id.cadapter_title_list_subject_titleview).getText().toString());
		// Selecting the last row scrolls the list to its end, which asks for page 2; this list has
		// 12 titles, so 2 more rows arrive.
		latest.setSelection(9);
		assertTrue(waitRows(latest, 12));
	}

	@Test
	public void rowsShowRankTrendBadgeAndThumbnailByTheirRules() {
		start();
		ListView popular = tab(0), latest = tab(1);
		assertTrue(waitRows(popular, 10) && waitRows(latest, 10));
		// Expected trend icon and change text for popular rows 0 to 3: rising by 1, falling by 2,
		// unchanged, and new; the last two have no number.
		int[] icons = { R.drawable.cup, R.drawable.cddown, R.drawable.cbbar, R.drawable.cbnew };
		String[] changes = { "1", "2", "", "" };
		for (int i = 0; i < 4; i++) {
			TextView trend = text(row(popular, i), R.id.cadapter_title_list_ranking_textview);
			assertEquals(changes[i], trend.getText().toString());
			// Index 0 of getCompoundDrawables is the left drawable.
			assertEquals(icons[i], shadowOf(trend.getCompoundDrawables()[0]).getCreatedFromResId());
		}
		View none = row(popular, 4), ranked = row(popular, 0), fresh = row(latest, 0);
		// Row 4 has no trend, so its trend view is hidden entirely.
		assertEquals(View.GONE, none.findViewById(R.id.cadapter_title_list_ranking_textview).getVisibility());
		assertEquals(View.GONE, ranked.findViewById(R.id.cadapter_title_list_new_textview).getVisibility());
		assertEquals(View.VISIBLE, ranked.findViewById(R.id.cadapter_title_list_thumbnail_imageview).getVisibility());
		// A new title in the latest list shows the new badge in place of the rank number.
		assertEquals(View.GONE, fresh.findViewById(R.id.cadapter_title_list_number_layout).getVisibility());
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.cadapter_title_list_new_textview).getVisibility());
		// A static flag read while a row is built; the next row() call makes a fresh row, which
		// hides the thumbnail, the rank and the badge together.
		AdConfig.isThumbnail = false;
		View plain = row(popular, 0);
		for (int id : new int[] { R.id.cadapter_title_list_thumbnail_imageview, R.id.cadapter_title_list_number_layout,
				R.id.cadapter_title_list_new_textview }) {
			assertEquals(View.GONE, plain.findViewById(id).getVisibility());
		}
	}

	@Test
	public void pagingSendsOnePageAtATimeUntilTheLastAndAMadeAgainViewReusesPageOne() {
		start();
		ListView popular = tab(0);
		TitleFragment titles = (TitleFragment) fragment(0);
		View progress = titles.getView().findViewById(R.id.cpprogress_layout);
		assertTrue(waitRows(popular, 10));
		for (int expected : new int[] { 20, 23 }) {
			// The arguments are first visible row, visible count and total, so this reports the
			// last row as visible. The second, identical call comes while that page is still
			// loading and must not ask again, so each round adds one page: 10, 20, then the last
			// 3.
			titles.onScroll(popular, rows(popular) - 1, 1, rows(popular));
			titles.onScroll(popular, rows(popular) - 1, 1, rows(popular));
			assertTrue(waitRows(popular, expected));
		}
		// At row 23 of 23 the last page is already loaded, so the scroll sends nothing and no
		// progress shows.
		titles.onScroll(popular, 22, 1, 23);
		assertEquals(View.GONE, progress.getVisibility());
		Set<String> tids = new HashSet<String>();
		for (int i = 0; i < 23; i++) {
			tids.add(((VideoInfo) popular.getAdapter().getItem(i)).getTid());
		}
		// 23 different tids show that no page was appended twice.
		assertEquals(23, tids.size());
		// MainActivity keeps each tab's first page, keyed by its position as a string.
		assertEquals(10, main.firstPages.get("0").getVideos().size());
		// Moving three tabs away lets the pager drop tab 0's view, so coming back builds a new
		// one.
		tab(3);
		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ShadowToast.reset();
		ListView again = tab(0);
		// A new ListView showing 10 rows with no network and no offline toast shows that page one
		// came from firstPages, not from a request.
		assertNotSame(popular, again);
		assertEquals(10, rows(again));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeBannerShowsWhileItsPackageIsMissingAndOpensTheNotice() {
		// The config turns the notice on and gives it an HTML title, a message, a link and a
		// package that is not installed.
		start("isAppNotice", "true", "appNoticeTitle", "<b>새 앱</b>", "appNoticeMessage", "설치해 보세요",
				"appNoticeLinkUrl", "http://127.0.0.1:18080/notice", "appNoticePackageName", "com.example.notice");
		tab(0);
		View banner = fragment(0).getView().findViewById(R.id.cffragment_title_notic_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The title's HTML is rendered, so the text holds no tags.
		assertEquals("새 앱", text(banner, R.id.cffragment_title__notic_title).getText().toString());
		banner.performClick();
		idle();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppTestSupport.visibleTexts(notice.getWindow().getDecorView()).contains("설치해 보세요"));
		// The positive button opens the notice's link in an activity.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://127.0.0.1:18080/notice", shadowOf(main).getNextStartedActivity().getDataString());
		// Naming the app's own package, which is installed, hides the banner once the tab's view
		// is rebuilt by leaving the tab and returning.
		AdConfig.appNoticePackageName = main.getPackageName();
		tab(3);
		tab(0);
		assertEquals(View.GONE, fragment(0).getView().findViewById(R.id.cffragment_title_notic_layout).getVisibility());
	}

	@Test
	public void weekdayAndCompletedTabsListTheirTitles() {
		start();
		ListView weekday = tab(2), completed = tab(3);
		// After tab(2) and then tab(3), both fragments exist, and their lists hold 8 and 6 titles.
		assertTrue(waitRows(weekday, 8) && waitRows(completed, 6));
		assertEquals("푸른 수호자", text(row(weekday, 0), R.id.cadapter_title_list_subject_titleview).getText().toString());
		assertEquals("강철 기사단", text(row(completed, 0), R.id.cadapter_title_list_subject_titleview).getText().toString());
	}

	@Test
	public void aTappedTitleOpensItsEpisodesSlidingInAndBackReturns() {
		start();
		ListView popular = tab(0);
		assertTrue(waitRows(popular, 10));
		// Position 1 is the second title, t02; executePendingTransactions makes the fragment
		// transaction happen now.
		popular.performItemClick(popular.getChildAt(1), 1, 1);
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment volumes = shown("VolumeFragment");
		assertEquals("t02", ((VideoInfo) volumes.getArguments().getSerializable("title")).getTid());
		// The episodes screen enters with a 250 ms sliding translation.
		Animation slide = volumes.getView().getAnimation();
		assertTrue(slide instanceof TranslateAnimation);
		assertEquals(250, slide.getDuration());
		// Back pops the episodes fragment, and the title list shows again.
		main.onBackPressed();
		idle();
		assertFalse(volumes.isAdded());
		assertTrue(popular.isShown());
	}

	@Test
	public void searchListsMatchesPagesAndANewSearchReplacesThem() {
		start();
		View screen = main.findViewById(R.id.caactivity_main_fragment_framelayout);
		// A keyword of spaces only is rejected with a toast and opens no search screen, so blank
		// input counts as empty.
		search(screen, R.id.cffragment_main_search_edittext, R.id.cffragment_main_search_imagebutton, "  ");
		assertEquals("검색어를 올바르게 입력하세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shown("SearchFragment"));
		text(screen, R.id.cffragment_main_search_edittext).setText("빛");
		// Pressing Enter in the main search box searches just as the button does.
		screen.findViewById(R.id.cffragment_main_search_edittext).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		View found = shown("SearchFragment").getView();
		for (int box : new int[] { R.id.cffragment_main_search_edittext, R.id.cffragment_search_search_edittext }) {
			// Both the main screen's box and the search screen's box turn off suggestions.
			assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, text(screen, box).getInputType());
		}
		ListView results = (ListView) found.findViewById(R.id.cffragment_search_listview);
		assertTrue(waitRows(results, 10));
		// at the end of the list while offline nothing is sent; back online, the next page comes
		ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		((SearchFragment) shown("SearchFragment")).onScroll(results, 9, 1, 10);
		shadowOf(network).setActiveNetworkInfo(online);
		// Back online, selecting the last row asks for page 2, which holds the 11th match.
		results.setSelection(9);
		assertTrue(waitRows(results, 11));
		// A search with no matches shows a toast and empties the list rather than keeping the old
		// rows.
		search(found, R.id.cffragment_search_search_edittext, R.id.cffragment_search_search_imagebutton, "없는 제목");
		assertTrue(AppTestSupport.waitFor(() -> "검색 결과가 없습니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, rows(results));
		search(found, R.id.cffragment_search_search_edittext, R.id.cffragment_search_search_imagebutton, "별빛");
		// A new search replaces the rows with its own 4 matches.
		assertTrue(waitRows(results, 4));
		// Tapping the first match opens the episodes of t01.
		results.performItemClick(null, 0, 0);
		idle();
		assertEquals("t01", ((VideoInfo) shown("VolumeFragment").getArguments().getSerializable("title")).getTid());
	}

	@Test
	public void offlineListsSendNothingAndAFailedPageHidesTheProgress() {
		start();
		tab(0);
		// tab(0) also creates the neighbouring tab 1 fragment, so the latest list loads without
		// being shown.
		ListView latest = (ListView) fragment(1).getView().findViewById(R.id.cffragment_title_listview);
		assertTrue(waitRows(latest, 10));
		ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		String offline = main.getString(R.string.cmsg_network_not_connect);
		ListView weekday = tab(2);
		// Opening a tab while offline shows the offline toast and hides the progress instead of
		// waiting.
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, fragment(2).getView().findViewById(R.id.cpprogress_layout).getVisibility());
		ShadowToast.reset();
		search(main.findViewById(R.id.caactivity_main_fragment_framelayout), R.id.cffragment_main_search_edittext,
				R.id.cffragment_main_search_imagebutton, "별빛");
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, shown("SearchFragment").getView().findViewById(R.id.cpprogress_layout).getVisibility());
		// The weekday tab never loaded, so its list still has no adapter.
		assertNull(weekday.getAdapter());
		TitleFragment titles = (TitleFragment) fragment(1);
		titles.onScroll(latest, 9, 1, 10); // offline at the end of the list: the next scroll may ask again
		shadowOf(network).setActiveNetworkInfo(online);
		// The app is online again but the backend is down, so the page request fails.
		backend.stop();
		View progress = titles.getView().findViewById(R.id.cpprogress_layout);
		titles.onScroll(latest, 9, 1, 10);
		// Progress shows while the request runs and hides when it fails, leaving the 10 rows as
		// they were.
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(AppTestSupport.waitFor(() -> progress.getVisibility() == View.GONE));
		assertEquals(10, rows(latest));
	}

	private Dialog submenu(int button) {
		// Opens the submenu dialog and taps the given button; the dialog is returned so the caller
		// can check whether it closed or was replaced.
		main.findViewById(R.id.cffragment_main_menu_imagebutton).performClick();
		idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(button).performClick();
		idle();
		return menu;
	}

	@Test
	public void submenuContactAboutShareVersionAndUpgrade() {
		start();
		String market = "http://market.android.com/details?id=" + main.getPackageName();
		// The contact button closes the menu and starts a mail intent whose subject carries the
		// version name.
		assertFalse(submenu(R.id.cppopup_submenu_qa_button).isShowing());
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals("mailto:support@contact.example", mail.getDataString());
		assertEquals("애니애니 문의 [1.0]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		submenu(R.id.cppopup_submenu_about_button);
		// The about dialog shows the about text from the backend's config.
		assertTrue(AppTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(backend.config().get("about").getAsString()));
		submenu(R.id.cppopup_submenu_share_button);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// With no direct share target, share opens a chooser around a send intent whose text is
		// the app's market link.
		assertEquals(market, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		ResolveInfo kakao = new ResolveInfo();
		kakao.activityInfo = new ActivityInfo();
		kakao.activityInfo.packageName = "com.kakao.talk";
		kakao.activityInfo.name = "com.kakao.talk.Share";
		// Registering a plain-text send handler from the package the share code looks for makes
		// share target it directly, with a prefixed text.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), kakao);
		submenu(R.id.cppopup_submenu_share_button);
		Intent direct = shadowOf(main).getNextStartedActivity();
		assertEquals("com.kakao.talk", direct.getComponent().getPackageName());
		assertEquals("[애니애니]\n" + market, direct.getStringExtra(Intent.EXTRA_TEXT));
		for (int tap = 1; tap <= 5; tap++) {
			Dialog menu = submenu(R.id.cppopup_submenu_version_button);
			assertEquals("Version : 1.0", ShadowToast.getTextOfLatestToast());
			// Each version tap shows the version in a toast. Taps 1 to 4 leave the menu as the
			// latest dialog; the fifth tap, counted across separate menu dialogs, opens a new
			// dialog.
			assertEquals(tap == 5, ShadowDialog.getLatestDialog() != menu);
		}
		assertTrue(AppTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("감사합니다."));
		Dialog menu = submenu(R.id.cppopup_submenu_upgrade_button);
		// With the config's lastVersionCode, upgrade only shows a toast and starts nothing.
		assertEquals("최신 버전 입니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Once lastVersionCode is 2, upgrade opens the market link.
		AdConfig.lastVersionCode = 2;
		menu.findViewById(R.id.cppopup_submenu_upgrade_button).performClick();
		assertEquals(market, shadowOf(main).getNextStartedActivity().getDataString());
		// When dnUrl is set, it takes precedence over the market link.
		AdConfig.dnUrl = "http://127.0.0.1:18080/download";
		menu.findViewById(R.id.cppopup_submenu_upgrade_button).performClick();
		assertEquals(AdConfig.dnUrl, shadowOf(main).getNextStartedActivity().getDataString());
	}
}
