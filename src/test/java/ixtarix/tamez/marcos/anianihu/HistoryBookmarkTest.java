package ixtarix.tamez.marcos.anianihu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoQuality;
import ixtarix.tamez.marcos.anianihu.database.BookmarkHistoryDb;

/** The history and bookmark tabs, and the move of the old database. */
@RunWith(RobolectricTestRunner.class)
public class HistoryBookmarkTest {
	private BackendServer backend;

	@Before public void up() { backend = AppTestSupport.startBackend(); }
	@After public void down() { backend.stop(); }

	private static Activity main() {
		Activity main = AppTestSupport.follow(Robolectric.buildActivity(IntroActivity.class).setup().get());
		// Idling runs the work MainActivity posted during setup, before any tab is opened.
		idle();
		return main;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Activity main, int labelId, int listId) {
		main.findViewById(labelId).performClick();
		idle();
		// The list is looked up inside the pager after the tab switch, so it comes from the page
		// that was just selected.
		return (ListView) main.findViewById(R.id.cffragment_main_viewpager).findViewById(listId);
	}

	private static ListView history(Activity main) {
		return list(main, R.id.cffragment_main_menu6_textview, R.id.cffragment_history_list_listview);
	}

	private static BookmarkHistoryDb db() {
		// Each call opens its own helper; writers close it once the row is stored.
		return new BookmarkHistoryDb(RuntimeEnvironment.getApplication());
	}

	// What VideoActivity writes when an episode has played.
	private static void played(String tid, int n, String site, int pos, int dur) {
		VideoInfo t = new VideoInfo();
		t.setTid(tid);
		t.setSubject("제목 " + tid);
		VideoQuality v = new VideoQuality();
		v.setNumber(n);
		v.setSubject(n + "화");
		v.setSite(site);
		v.setPath("movie" + n);
		v.setThumbnail("http://127.0.0.1:18080/thumb/" + tid + ".png");
		BookmarkHistoryDb db = db();
		db.addHistory(t, v, pos, dur);
		db.close();
	}

	private static View row(ListView list, int i, int id) {
		// Passing no recycled view makes the adapter build a fresh row for every lookup.
		return list.getAdapter().getView(i, null, list).findViewById(id);
	}

	private static String text(ListView list, int i, int id) {
		TextView v = (TextView) row(list, i, id);
		// A hidden text view reads as null, so assertNull means the field is not shown, not that
		// it is empty.
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	@Test
	public void historyTabListsReplaysAndDeletes() {
		played("t02", 1, "youtube", 0, 0);
		// t01 is written last and is listed first, so history runs newest first.
		played("t01", 3, "hdsd", 65000, 1200000);
		Activity main = main();
		ListView list = history(main);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("제목 t01", text(list, 0, R.id.caadapter_history_list_title_subject_titleview));
		assertEquals("3화", text(list, 0, R.id.caadapter_history_list_volume_subject_titleview));
		String date = text(list, 0, R.id.caadapter_history_list_reg_date_textview);
		// The date line is the saved time, then the position and duration: 65000 ms becomes 01:05
		// and 1200000 ms becomes 20:00.
		assertTrue(date, date.matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\(01:05 / 20:00\\)\\]"));
		assertEquals(View.VISIBLE, row(list, 0, R.id.caadapter_histoty_list_thumbnail_imageview).getVisibility());
		// A row saved with zero position and duration has its date line hidden.
		assertNull(text(list, 1, R.id.caadapter_history_list_reg_date_textview));

		// A row with a non-YouTube site replays in VideoActivity with the saved episode as its
		// VOLUME extra.
		shadowOf(list).performItemClick(0);
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(3, ((VideoQuality) video.getSerializableExtra("VOLUME")).getNumber());
		shadowOf(list).performItemClick(1);
		// A youtube row sends its path as the YouTube id instead.
		assertEquals("movie1", shadowOf(main).getNextStartedActivity().getStringExtra("INTENT_YOUTUBE_ID"));
		// Replaying a row moves it to the top of the stored history.
		assertEquals("t02", db().getHistory().get(0).getVideo().getTid());

		View delete = main.findViewById(R.id.cffragment_history_delete_imagebutton);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("히스토리 내역을 모두 삭제하시겠습니까?", shadowOf(ask).getMessage().toString());
		// Confirming the dialog empties the database and the adapter and hides the delete button.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(db().getHistory().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, delete.getVisibility());
	}

	@Test
	public void historyTabListsWhatWasPlayedAfterItsFirstVisit() {
		Activity main = main();
		// The tab is visited while history is empty; the later visit must show the new row, so the
		// list reloads when the tab is shown again.
		assertEquals(0, history(main).getAdapter().getCount());
		ListView popular = list(main, R.id.cffragment_main_menu1_textview, R.id.cffragment_title_listview);
		assertTrue(AppTestSupport.waitFor(() -> popular.getAdapter() != null && popular.getAdapter().getCount() > 0));
		shadowOf(popular).performItemClick(0);
		idle();
		ListView episodes = (ListView) main.findViewById(R.id.cffragment_volume_listview);
		// The stub data gives this title 12 episodes; index 10 is episode 11.
		assertTrue(AppTestSupport.waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 12));
		shadowOf(episodes).performItemClick(10); // a direct stream
		// Running the player through to destroy is what leaves the history row checked below.
		Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
		main.onBackPressed();
		idle();
		ListView list = history(main);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("별빛 기사단 11화", text(list, 0, R.id.caadapter_history_list_volume_subject_titleview));
		assertEquals(View.VISIBLE, main.findViewById(R.id.cffragment_history_delete_imagebutton).getVisibility());
	}

	@Test
	public void replayedEpisodeKeepsOneRowOnTopWithoutThumbnail() {
		played("t01", 1, "hdsd", 1000, 2000);
		played("t01", 2, "hdsd", 1000, 2000);
		// Replaying t01 episode 1 keeps one row for it and moves that row to the top. 3723000 ms
		// is shown as 1:02:03 and 4000000 ms as 1:06:40, with hours added past one hour.
		played("t01", 1, "hdsd", 3723000, 4000000);
		// The thumbnail setting is written before the app starts, since the intro reads the
		// config.
		backend.config().addProperty("isThumbnail", false);
		ListView list = history(main());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1화", text(list, 0, R.id.caadapter_history_list_volume_subject_titleview));
		assertTrue(text(list, 0, R.id.caadapter_history_list_reg_date_textview).endsWith(" (1:02:03 / 1:06:40)]"));
		assertEquals(View.GONE, row(list, 0, R.id.caadapter_histoty_list_thumbnail_imageview).getVisibility());
	}

	@Test
	public void bookmarksFollowTheEpisodeList() {
		VideoInfo older = new VideoInfo();
		older.setTid("t02");
		older.setSubject("강철 모험");
		BookmarkHistoryDb db = db();
		db.addBookmark(older);
		db.close();
		Activity main = main();
		ListView popular = (ListView) main.findViewById(R.id.cffragment_title_listview);
		assertTrue(AppTestSupport.waitFor(() -> popular.getAdapter() != null && popular.getAdapter().getCount() > 0));
		shadowOf(popular).performItemClick(0);
		idle();
		Button toggle = (Button) main.findViewById(R.id.cffragment_volume_bookmark_button);
		// The first popular title is not yet bookmarked; one click adds it and changes the button
		// label.
		assertEquals("북마크 추가", toggle.getText().toString());
		toggle.performClick();
		assertEquals("북마크 해제", toggle.getText().toString());
		main.onBackPressed();
		idle();

		ListView marks = list(main, R.id.cffragment_main_menu5_textview, R.id.cffragment_bookmark_listview);
		// The tab now holds the new bookmark above the older t02, newest first.
		assertEquals(2, marks.getAdapter().getCount());
		assertEquals("t01", ((VideoInfo) marks.getAdapter().getItem(0)).getTid());
		shadowOf(marks).performItemClick(0);
		idle();
		ListView episodes = (ListView) main.findViewById(R.id.cffragment_volume_listview);
		assertTrue(AppTestSupport.waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 12));
		// Clicking the toggle again removes t01. After going back the open list shows only t02,
		// with no tab click needed.
		main.findViewById(R.id.cffragment_volume_bookmark_button).performClick();
		main.onBackPressed();
		idle();
		assertEquals(1, marks.getAdapter().getCount());
		assertEquals("t02", ((VideoInfo) marks.getAdapter().getItem(0)).getTid());
	}

	// Writes a history row and moves the file to where the old app kept it.
	private static File oldDatabase() {
		played("t01", 5, "hdsd", 1000, 2000);
		// The legacy file lives under external storage; the current one sits in the folder named
		// by capp_dir.
		File root = Environment.getExternalStorageDirectory();
		File old = new File(root, "AniOTK/ani_factory.db");
		old.getParentFile().mkdirs();
		String dir = RuntimeEnvironment.getApplication().getString(R.string.capp_dir);
		// The rename both checks that the current database is where expected and leaves no current
		// database behind.
		assertTrue(new File(root, dir + "/ani_odh.db").renameTo(old));
		return old;
	}

	@Test
	public void oldDatabaseMovesAndShowsItsHistory() {
		File old = oldDatabase();
		Activity main = main();
		// Startup moves the legacy file away, and the history row written before the move is
		// shown.
		assertFalse(old.exists());
		ListView list = history(main);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("5화", text(list, 0, R.id.caadapter_history_list_volume_subject_titleview));
	}

	@Test
	public void migrationIsTriedOnlyOnce() {
		// The first start already counts as the migration attempt, so a legacy file placed
		// afterwards stays put.
		main();
		File old = oldDatabase();
		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertTrue(old.exists());
		// The current database was renamed away and nothing was migrated back, so the history is
		// empty and its delete button hidden.
		assertEquals(0, history(again).getAdapter().getCount());
		assertEquals(View.GONE, again.findViewById(R.id.cffragment_history_delete_imagebutton).getVisibility());
	}
}
