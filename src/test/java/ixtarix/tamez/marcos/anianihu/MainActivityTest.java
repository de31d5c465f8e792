/*
 * Exercises MainActivity under Robolectric with the backend running and AdConfig reset to a known
 * channel setup before each test. The tests cover the six-tab pager and its label row, the banner
 * chosen by adChannelBname, the notice dialog, push registration with the one-time database move,
 * the back-button exit, and the screen hits sent to the tracker. AdConfig is static, so each test
 * sets the values it needs before calling start(). start() builds a fresh activity each time, so a
 * later call in the same test sees the changed values. search drives the search fragment, and
 * field reads private fields by reflection.
 */
package ixtarix.tamez.marcos.anianihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Started in setUp and stopped in tearDown, so each test gets its own backend.
	 */
	private BackendServer backend;

	@Before
	public void setUp() {
		backend = AppTestSupport.startBackend();
		// Resetting first keeps values left by another test from leaking in. The lines that follow
		// pick the TPMN banner and "none" as the fallback channel.
		AdConfig.reset();
		AdConfig.adChannelBname = "TPMN";
		AdConfig.adChannelFname = "none";
		AdConfig.adTpmnPublisherId = "pub";
		AdConfig.adTpmnBannerInvenId = "inv";
		AdConfig.adAdmixerId = "mix";
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling drains posted work, such as the notice dialog and fragment transactions, before
		// the test asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void search(MainActivity main) {
		((TextView) main.findViewById(R.id.cffragment_main_search_edittext)).setText("a");
		main.findViewById(R.id.cffragment_main_search_imagebutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so the field must be declared
		// there rather than inherited. setAccessible opens private fields.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void mainScreenShowsSixLabelsThatFollowThePager() {
		MainActivity main = start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.cffragment_main_viewpager);
		ViewGroup row = (ViewGroup) main.findViewById(R.id.cffragment_main_menu1_textview).getParent();
		assertEquals("[인기, 최신, 요일별, 완결, 북마크, 히스토리]", AppTestSupport.visibleTexts(row).toString());
		assertEquals(6, pager.getAdapter().getCount());
		// selected writes one digit per label, so the first of six selected gives "100000".
		assertEquals("100000", selected(row));
		// Clicking the fourth label (index 3) must move the pager. Setting the pager to 5 must
		// then move the selection back the other way.
		row.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());
		assertEquals("000100", selected(row));
		pager.setCurrentItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("000001", selected(row));
	}

	/**
	 * Walks the label row in order; for example, only the third of six selected gives "001000".
	 */
	private static String selected(ViewGroup row) {
		String s = "";
		for (int i = 0; i < row.getChildCount(); i++) {
			s += row.getChildAt(i).isSelected() ? "1" : "0";
		}
		return s;
	}

	@Test
	public void bannerFollowsTheChannelName() throws Exception {
		MainActivity main = start();
		assertEquals(View.VISIBLE, main.findViewById(R.id.cad_tpmn_layout).getVisibility());
		// On the TPMN channel only the TPMN layout is in the hierarchy. Its view takes publisherId
		// and inventoryId from AdConfig.
		assertNull(main.findViewById(R.id.cad_admixer_layout));
		View tpmnView = main.findViewById(R.id.cad_tpmn_adview);
		assertEquals("pub", field(tpmnView, "publisherId"));
		assertEquals("inv", field(tpmnView, "inventoryId"));

		AdConfig.adChannelBname = "admixer";
		main = start();
		assertNull(main.findViewById(R.id.cad_tpmn_layout));
		assertEquals(View.VISIBLE, main.findViewById(R.id.cad_admixer_layout).getVisibility());
		// The admixer view carries appKey inside its private adInfo object, so this needs two
		// reflective reads.
		assertEquals("mix", field(field(main.findViewById(R.id.cad_admixer_adview), "adInfo"), "appKey"));

		AdConfig.adChannelBname = "OTHER";
		main = start();
		// An unknown channel name inflates both layouts but hides them, and the admixer view gets
		// no adInfo.
		assertEquals(View.GONE, main.findViewById(R.id.cad_tpmn_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.cad_admixer_layout).getVisibility());
		assertNull(field(main.findViewById(R.id.cad_admixer_adview), "adInfo"));
	}

	@Test
	public void noticeDialogWithAndWithoutALink() {
		// The notice values are set before start() because the dialog appears during startup.
		AdConfig.isAppNotice = true;
		AdConfig.appNoticeTitle = "<b>공지</b>";
		AdConfig.appNoticeMessage = "새 <i>기능</i>";
		AdConfig.appNoticeLinkUrl = "http://127.0.0.1:18080/notice";
		MainActivity main = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The HTML tags in the title and message are rendered, so only their text remains.
		assertEquals("공지", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
		assertEquals("새 기능", ((TextView) shadowOf(dialog).getView()).getText().toString());
		// With a link present, the positive button opens it with ACTION_VIEW, as the next lines
		// check.
		assertEquals("연결", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(AdConfig.appNoticeLinkUrl, link.getDataString());

		// A second start shows the notice again. Its negative button closes it without opening
		// anything.
		start();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("닫기", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// Without a link, the positive label changes and the negative button is hidden.
		AdConfig.appNoticeLinkUrl = null;
		start();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("확인", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void startRegistersForPushAndMovesTheOldDatabaseOnce() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		File old = new File(ext, "AniOTK/ani_factory.db");
		old.getParentFile().mkdirs();
		// Places a file in the old folder before the first start so that start has something to
		// move.
		Files.write(old.toPath(), "old db".getBytes());
		MainActivity main = start();
		// Registration for push stores the sender id in the gcm shared preferences.
		assertEquals("YOUR_GCM_SENDER_ID", main.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("senderIds", null));
		assertFalse(old.exists());
		assertEquals("old db", new String(Files.readAllBytes(new File(ext, "AniODH/ani_odh.db").toPath())));

		// Rewriting the old file and starting again shows the move runs only once: the old file
		// stays, and the new copy keeps the first content.
		Files.write(old.toPath(), "older".getBytes());
		start();
		assertTrue(old.exists());
		assertEquals("old db", new String(Files.readAllBytes(new File(ext, "AniODH/ani_odh.db").toPath())));
	}

	@Test
	public void backPopsAFragmentThenExitsOnTheSecondPress() {
		// The controller is kept so that pause and resume can be driven later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		search(main);
		// search pushes a fragment on top of the main one, giving two entries. The first back
		// press pops just one.
		assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

		// With one entry left, back shows the confirm toast instead of exiting.
		main.onBackPressed();
		assertEquals("한 번 더 누르면 종료 됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Pausing and resuming between presses clears the first press. The next back only toasts
		// again, and the one after it finishes.
		c.pause().resume();
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void secondBackExitsThroughTheFallbackInterstitial() {
		// Both fallback channels must end in finishing after the second press.
		for (String channel : new String[] { "TPMN", "ADMIXER" }) {
			AdConfig.adChannelFname = channel;
			MainActivity main = start();
			main.onBackPressed();
			// A fallback channel changes the toast to mention the ad shown before exit.
			assertEquals("한 번 더 누르면 광고 노출 후 종료 됩니다.", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			// the stand-in fails each load at once, and a reload run between the press and the failure
			// replaces the interstitial with its exit listener: press right after a reload
			long end = System.currentTimeMillis() + 15000;
			// For ADMIXER, this runs one main-looper task at a time until admixerInterstitial is
			// no longer the object seen after the first press, or until 15 seconds pass. For TPMN
			// the condition is false at once and the loop is skipped.
			for (Object shown = main.admixerInterstitial; "ADMIXER".equals(channel) && main.admixerInterstitial == shown
					&& System.currentTimeMillis() < end;) {
				if (!shadowOf(Looper.getMainLooper()).isIdle()) {
					shadowOf(Looper.getMainLooper()).runOneTask();
				}
			}
			main.onBackPressed();
			// Finishing comes from the interstitial's listener rather than from the press itself,
			// so the test waits for it.
			assertTrue(channel, AppTestSupport.waitFor(main::isFinishing));
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void eachScreenReachesTheTracker() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.cffragment_main_menu6_textview).performClick();
		main.findViewById(R.id.cffragment_main_menu5_textview).performClick();
		search(main);
		List<String> screens = new ArrayList<String>();
		// The tracker's hits are read by reflection. "&cd" is the screen-name parameter of each
		// hit.
		Object tracker = ((AppApplication) main.getApplication()).getTracker(TrackerName.APP_TRACKER);
		for (Map<String, String> hit : (List<Map<String, String>>) field(tracker, "hits")) {
			screens.add(hit.get("&cd"));
		}
		// The two TitleFragment entries come from the pager's first pages. HistoryFragment and
		// BookmarkFragment come from the sixth and fifth labels, and SearchFragment from search.
		// Only presence is checked, not order.
		for (String s : new String[] { "MainActivity", "MainFragment", "TitleFragment : 0", "TitleFragment : 1", "HistoryFragment", "BookmarkFragment", "SearchFragment" }) {
			assertTrue(s, screens.contains(s));
		}
	}
}
