/*
 * Drives the episode list and both players end to end. setUp starts the backend and follows
 * IntroActivity through to MainActivity. episodes() taps the first title of a tab and waits for
 * the VolumeFragment list to fill. Each test then either taps episodes and follows the started
 * player, or opens VideoActivity directly with open(). It supplies by hand what the test
 * environment can't run: the Naver player page, found through AQuery's debug log and fed to the
 * callbacks, and the page script, replaced by direct calls on the VideoBridge interface. Playback
 * counts as reached when the video view's URI equals stream(n).
 */
package ixtarix.tamez.marcos.anianihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayerView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ixtarix.tamez.marcos.anianihu.SettingsModels.PlaySession;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoQuality;
import ixtarix.tamez.marcos.anianihu.database.BookmarkHistoryDb;

/** Title t01's episodes 1..12 are naverlist, naverkey, hdsd, source, cdata, json, url, file, context, script, direct, youtube. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	/**
	 * Indexed by episode number minus one, so LABELS[0] is episode 1.
	 */
	static final String[] LABELS = { "naverlist", "naverkey", "hdsd", "source", "cdata", "json", "url", "file", "context", "script", "direct", "youtube" };
	/**
	 * The toast that both VideoActivity and YouTubeActivity show on a playback error.
	 */
	static final String ERROR = "재생 중 오류가 발생하였습니다.";
	BackendServer backend;
	MainActivity main;
	BookmarkHistoryDb db;

	@Before
	public void setUp() {
		backend = AppTestSupport.startBackend();
		// The cast needs the intro to hand over to MainActivity, which it does with the backend's
		// config unchanged.
		main = (MainActivity) AppTestSupport.follow(Robolectric.buildActivity(IntroActivity.class).setup().get());
		// Reads and writes the same bookmark and history data the screens show. It is closed in
		// tearDown.
		db = new BookmarkHistoryDb(main);
	}

	@After
	public void tearDown() {
		// AQuery's debug flag is static, so turning it off keeps one test's request logging out of
		// the next.
		AQUtility.setDebug(false);
		db.close();
		backend.stop();
	}

	static String stream(int n) {
		// For example, stream(3) gives the t01-3.mp4 path on the backend. Playback checks compare
		// against this exact string.
		return "http://127.0.0.1:18080/stream/t01-" + n + ".mp4";
	}

	static VideoInfo t01() {
		VideoInfo t = new VideoInfo();
		t.setTid("t01");
		return t;
	}

	static VideoQuality episode(int n, String label, String path) {
		VideoQuality q = new VideoQuality();
		q.setNumber(n);
		q.setSite(label);
		q.setPath(path);
		return q;
	}

	/** Taps the first title of the popular tab (t01) and waits for its episodes. */
	ListView episodes() {
		// t01 has twelve episodes, one per entry of LABELS.
		return episodes(0, 12);
	}

	/** Taps the first title of the tab and waits for its count episodes. */
	ListView episodes(int tab, int count) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.cffragment_main_viewpager);
		pager.setCurrentItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds the TitleFragment of that tab.
		ListView titles = (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab)
				.getView().findViewById(R.id.cffragment_title_listview);
		assertTrue(AppTestSupport.waitFor(() -> titles.getAdapter() != null && titles.getAdapter().getCount() > 0));
		// Tapping position 0 opens the first title's VolumeFragment.
		titles.performItemClick(null, 0, 0);
		// A one-element array lets the lambda hand back the list it found.
		ListView[] list = new ListView[1];
		assertTrue(AppTestSupport.waitFor(() -> {
			Fragment top = main.getSupportFragmentManager().findFragmentByTag("VolumeFragment");
			list[0] = top == null || top.getView() == null ? null : (ListView) top.getView().findViewById(R.id.cffragment_volume_listview);
			// Keeps waiting until the fragment and its view exist and the adapter holds exactly
			// count rows.
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == count;
		}));
		return list[0];
	}

	/** Taps episode n and starts the player it opens. */
	static <T> T play(ListView list, int n) {
		// Positions are 0-based while episodes are numbered from 1, so episode n sits at n-1.
		list.performItemClick(null, n - 1, n - 1);
		@SuppressWarnings("unchecked")
		T player = (T) AppTestSupport.follow((android.app.Activity) list.getContext());
		return player;
	}

	VideoActivity open(int n, String label, String path) {
		// Puts the same extras the list would, TITLE and VOLUME, so a test can pick any label and
		// path without the list.
		Intent intent = new Intent(main, VideoActivity.class).putExtra("TITLE", t01()).putExtra("VOLUME", episode(n, label, path));
		return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
	}

	static boolean plays(VideoActivity v, String url) {
		// Exact match against the URI set on the video view, retried by waitFor until it appears.
		return AppTestSupport.waitFor(() -> url.equals(shadowOf(v.videoView).getVideoURIString()));
	}

	static WebView webView(VideoActivity v) {
		return (WebView) v.findViewById(R.id.cactivity_video_webview);
	}

	/** What the page's script calls as VideoBridge (Robolectric's WebView runs no script). */
	static VideoActivity.MyJavaScriptInterface bridge(VideoActivity v) {
		return (VideoActivity.MyJavaScriptInterface) shadowOf(webView(v)).getJavascriptInterface("VideoBridge");
	}

	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The Naver player page the app asked for (AQuery's debug log names each request). */
	static String naverPageAsked() {
		String[] asked = new String[1];
		// Each AQuery log line, with "get:" removed, is kept in asked[0]. anyMatch stops at the
		// first one shaped like a Naver html5 player request carrying vid and inKey, so asked[0]
		// holds that request.
		assertTrue(AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("AQuery").stream()
				.anyMatch(l -> (asked[0] = l.msg.replace("get:", "")).matches("http://serviceapi\\.nmv\\.naver\\.com/view/ugcPlayer\\.nhn\\?vid=\\w+&inKey=\\w+&pType=html5"))));
		return asked[0];
	}

	@Test
	public void episodeListShowsEpisodesBookmarkAndSiteLabels() {
		// History for episode 3 makes the watched check visible on row index 2. Row 0 has no
		// history and stays unchecked.
		db.addHistory(t01(), episode(3, "hdsd", ""), 1000, 9000);
		ListView list = episodes();
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("별빛 기사단 3화", ((TextView) row.findViewById(R.id.cadapter_volume_list_subject_titleview)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.cadapter_volume_list_thumbnail_imageview).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.cadapter_volume_list_new_textview).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.cadapter_volume_list_view_check_imageview).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.cadapter_volume_list_view_check_imageview).getVisibility());

		Button bookmark = (Button) main.findViewById(R.id.cffragment_volume_bookmark_button);
		bookmark.performClick();
		assertEquals("북마크 해제", bookmark.getText().toString());
		assertTrue(db.isBookmarked("t01"));
		bookmark.performClick();
		assertEquals("북마크 추가", bookmark.getText().toString());
		assertFalse(db.isBookmarked("t01"));

		View header = main.findViewById(R.id.cffragment_volume_header_layout);
		// The first five header taps leave the titles plain. Only the sixth adds the site label
		// after the episode title.
		for (int taps = 1; taps <= 6; taps++) {
			header.performClick();
			TextView subject = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cadapter_volume_list_subject_titleview);
			assertEquals(taps > 5 ? "별빛 기사단 1화, naverlist" : "별빛 기사단 1화", subject.getText().toString());
		}
		// the latest tab's first title is new: its newest episode carries the badge
		list = episodes(1, 2);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.cadapter_volume_list_new_textview).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.cadapter_volume_list_new_textview).getVisibility());
	}

	@Test
	public void tapOpensThePlayerOrYouTubeWithHistory() {
		ListView list = episodes();
		// Index 2 is episode 3, whose site is hdsd.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("t01", ((VideoInfo) intent.getSerializableExtra("TITLE")).getTid());
		assertEquals("hdsd", ((VideoQuality) intent.getSerializableExtra("VOLUME")).getSite());

		VideoQuality youtube = (VideoQuality) list.getAdapter().getItem(11);
		list.performItemClick(null, 11, 11);
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(YouTubeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(youtube.getPath(), intent.getStringExtra("INTENT_YOUTUBE_ID"));
		// A tap on the YouTube episode records history too, for episode 12.
		assertNotNull(db.getHistory("t01", 12));
	}

	@Test
	public void eachSiteFormatPlaysItsStream() {
		AQUtility.setDebug(true); // logs each request, so the Naver player page asked for can be read
		ListView list = episodes();
		// Episode 12 opens YouTubeActivity instead, so only 1 to 11 go through VideoActivity.
		for (int n = 1; n <= 11; n++) {
			VideoActivity v = play(list, n);
			String label = LABELS[n - 1];
			assertEquals(label, v.volumeInfo.getSite());
			if (label.startsWith("naver")) {
				// Naver's host can't be reached here: take the player page the code asks for, answer it
				String url = naverPageAsked();
				// Clearing the log keeps the next Naver episode from matching this episode's
				// request.
				ShadowLog.clear();
				// A minimal player page whose JSON list holds one playUrl, equal to stream(n).
				String page = "<script>var info = JSON.parse('{\"mobileVideoInfoList\":[{\"playUrl\":\"" + stream(n) + "\"}]}');</script>";
				if (n == 1) {
					// Episode 1 (naverlist) goes through the list callback, wrapped by the JSON
					// callback and given its path as the only entry. Episode 2 goes straight to
					// the source callback.
					new NaverJsonCallback(new NaverVideoListCallback(v, new String[] { v.volumeInfo.getPath() })).callback(url, page, null);
				} else {
					new NaverSourceCallback(v).callback(url, page, null);
				}
			} else if (label.equals("script")) {
				// do what the page's script does
				assertEquals(v.volumeInfo.getPath(), shadowOf(webView(v)).getLastLoadedUrl());
				// Calls the bridge with the stream URL, as the page's script would.
				bridge(v).setVideoUrl(stream(n));
			}
			assertTrue(label, plays(v, stream(n)));
		}
	}

	@Test
	public void pageWithoutStreamShowsInfoError() {
		String page = "http://127.0.0.1:18080/site/script/t01-10"; // an HTML page in none of the other formats
		String error = main.getString(R.string.cmsg_movie_info_error);
		// Every label, including one the app does not know, must end on the info-error toast for
		// this page.
		for (String label : new String[] { "naverlist", "hdsd", "source", "cdata", "json", "url", "file", "context", "unknown" }) {
			// Resetting first means a toast left by the previous label can't satisfy the wait.
			ShadowToast.reset();
			VideoActivity v = open(1, label, page);
			assertTrue(label, AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
			assertEquals(label, error, ShadowToast.getTextOfLatestToast());
			assertEquals(label, View.GONE, v.progressLayout.getVisibility());
		}
		VideoActivity v = open(10, "script", page);
		// "undefined" from the bridge is treated as no stream found.
		bridge(v).setVideoUrl("undefined");
		assertEquals(error, toast());
		assertEquals(View.GONE, v.progressLayout.getVisibility());
	}

	@Test
	public void naverListIndexPicksThatVideo() throws Exception {
		AQUtility.setDebug(true);
		String page = "http://127.0.0.1:18080/site/naverlist/t01-1";
		// Jsoup reads the same page so the expected vid and key come from its second video
		// element.
		Element second = Jsoup.connect(page).get().select("._naverVideo").get(1);
		// only two videos on the page: a third is an error
		open(1, "naverlist", page + "#x#2");
		assertTrue(AppTestSupport.waitFor(() -> main.getString(R.string.cmsg_movie_info_error).equals(ShadowToast.getTextOfLatestToast())));
		VideoActivity v = open(1, "naverlist", page + "#x#1");
		String asked = naverPageAsked();
		assertEquals("http://serviceapi.nmv.naver.com/view/ugcPlayer.nhn?vid=" + second.attr("vid") + "&inKey=" + second.attr("key") + "&pType=html5", asked);
		// a player page whose list holds no video
		ShadowToast.reset();
		// A player page whose mobileVideoInfoList is empty must end on the info error.
		new NaverJsonCallback(new NaverVideoListCallback(v, new String[] { v.volumeInfo.getPath() })).callback(asked, "<script>var info = JSON.parse('{\"mobileVideoInfoList\":[]}');</script>", null);
		assertEquals(main.getString(R.string.cmsg_movie_info_error), toast());
		assertEquals(View.GONE, v.progressLayout.getVisibility());
	}

	@Test
	public void whilePlayingProgressControlsResumeErrorAndBack() {
		// A saved position of 5000 out of 9000 is what makes the resume question appear.
		db.addHistory(t01(), episode(11, "direct", stream(11)), 5000, 9000);
		VideoActivity v = play(episodes(), 11);
		assertTrue(plays(v, stream(11)));
		assertEquals(View.VISIBLE, v.progressLayout.getVisibility());
		// The shadow never prepares on its own, so onPrepared is called by hand. It hides the
		// progress and shows the resume dialog.
		shadowOf(v.videoView).getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, v.progressLayout.getVisibility());
		AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("이어서 보시겠습니까?", shadowOf(resume).getMessage().toString());
		resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive answer seeks to the saved 5000.
		assertEquals(5000, v.videoView.getCurrentPosition());

		// A touch shows the controls. Three seconds of looper time hide them again.
		v.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, v.controlLayout.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, v.controlLayout.getVisibility());

		// Any error callback, here what=1, gives the common error toast.
		shadowOf(v.videoView).getOnErrorListener().onError(null, 1, 0);
		assertEquals(ERROR, toast());
		// The back key sent to the media controller finishes the player.
		v.mediaController.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(v.isFinishing());
	}

	@Test
	public void previousAndNextPlayTheAdjacentEpisode() {
		// Episode 10 is the script episode, so next plays the direct stream of episode 11 in the
		// same activity.
		VideoActivity v = play(episodes(), 10);
		v.findViewById(R.id.cactivity_video_next_button).performClick();
		assertTrue(plays(v, stream(11)));
		// the next one is a YouTube episode: the YouTube intent, and this player closes
		v.findViewById(R.id.cactivity_video_next_button).performClick();
		assertTrue(AppTestSupport.waitFor(v::isFinishing));
		Intent youtube = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, youtube.getAction());
		assertTrue(youtube.getDataString().endsWith(v.volumeInfo.getPath()));

		// Episode 12 is the last one, so next only toasts, while prev plays episode 11 in the same
		// activity.
		v = open(12, "direct", stream(12));
		v.findViewById(R.id.cactivity_video_next_button).performClick();
		VideoActivity last = v;
		assertTrue(AppTestSupport.waitFor(() -> "다음 애니가 없습니다.".equals(ShadowToast.getTextOfLatestToast())));
		v.findViewById(R.id.cactivity_video_prev_button).performClick();
		assertTrue(plays(last, stream(11)));
		// Episode 1 has nothing before it, so prev only toasts.
		v = open(1, "direct", stream(1));
		v.findViewById(R.id.cactivity_video_prev_button).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "이전  애니가 없습니다.".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void historyIsSavedAndEveryThirdPlayShowsTheInterstitial() {
		ListView list = episodes();
		main.interstitialShown = true; // showInterstitialAd clears it
		list.performItemClick(null, 10, 10);
		ActivityController<VideoActivity> first = Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// The duration is set on the shadow and the view seeks to 4000, so tearing the activity
		// down saves position 4000 of 9000.
		shadowOf(first.get().videoView).setDuration(9000);
		first.get().videoView.seekTo(4000);
		first.pause().stop().destroy();
		PlaySession saved = db.getHistory("t01", 11);
		assertEquals(4000, saved.getPosition());
		assertEquals(9000, saved.getDuration());
		// After the first play the flag is still true.
		assertTrue(main.interstitialShown);

		list.performItemClick(null, 11, 11);
		Robolectric.buildActivity(YouTubeActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
		// The YouTube play counts as the second play, and the flag stays true.
		assertTrue(main.interstitialShown);
		list.performItemClick(null, 10, 10);
		Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
		// The third play calls showInterstitialAd, which clears the flag.
		assertFalse(main.interstitialShown);
	}

	@Test
	public void youTubePlayerLoadsFullScreenAndClosesOnEndErrorOrFailedStart() throws Exception {
		ListView list = episodes();
		YouTubeActivity yt = play(list, 12);
		shadowOf(Looper.getMainLooper()).idle();
		// player is private on YouTubeActivity, so it is read by reflection.
		Field field = YouTubeActivity.class.getDeclaredField("player");
		field.setAccessible(true);
		YouTubePlayerView.Player player = (YouTubePlayerView.Player) field.get(yt);
		assertEquals(((VideoQuality) list.getAdapter().getItem(11)).getPath(), player.videoId);
		// The video loads full screen with its fullscreen button hidden, and the activity itself
		// receives the player's events.
		assertTrue(player.fullscreen);
		assertFalse(player.showFullscreenButton);
		assertSame(yt, player.listener);
		// Calls the end event as the player would, which toasts and finishes.
		player.listener.onVideoEnded();
		assertEquals("재생이 완료 되었습니다.", toast());
		assertTrue(yt.isFinishing());

		yt = play(list, 12);
		yt.onError(ErrorReason.NOT_PLAYABLE);
		assertEquals(ERROR, toast());
		assertTrue(yt.isFinishing());

		yt = play(list, 12);
		// A failed start shows a dialog instead of finishing.
		yt.onInitializationFailure(null, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog can't be cancelled, so only its button finishes the player.
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(yt.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(yt.isFinishing());
	}
}
