package ixtarix.tamez.marcos.anianihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.obtetix.adsdk.publisher.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoQuality;

@RunWith(RobolectricTestRunner.class)
public class AdFlowsTest {

	private final BackendServer backend = AppTestSupport.startBackend();

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void mainScreenTpmnBannerRefreshesWhileShownAndStopsWithTheActivity() throws Exception {
		// With "TPMN" as the banner channel, only its layout is present; the other channel's
		// layout is not in the view tree at all.
		ActivityController<MainActivity> main = startMain("TPMN", "TPMN");
		View tpmnLayout = main.get().findViewById(R.id.cad_tpmn_layout);
		assertEquals(View.VISIBLE, tpmnLayout.getVisibility());
		assertNull(main.get().findViewById(R.id.cad_admixer_layout));
		AdView banner = (AdView) main.get().findViewById(R.id.cad_tpmn_adview);
		// 15 is the refresh interval the app configures for the main-screen banner.
		assertEquals(15, banner.getRefreshInterval());
		// getRequestUrl is package-private in the SDK, so it is reached through call().
		assertTrue(((String) call(banner, "getRequestUrl")).contains("?ii=test-banner&pi=test-publisher&style=c&"));
		// the refresh thread's first request fails to the app's listener
		assertTrue(AppTestSupport.waitFor(() -> logged("AD_TPMN", "광고 로딩 실패")));
		// Pausing and resuming the activity switch the banner's foreground flag, which lets the
		// refresh run only while the screen is shown.
		main.pause();
		assertFalse(banner.isInForeground());
		main.resume();
		assertTrue(banner.isInForeground());
		// Destroying the activity leaves the banner GONE.
		main.pause().stop().destroy();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void admixerFallbackTimerLoadsAFreshInterstitialAfterEachFailure() {
		ActivityController<MainActivity> main = startMain("ADMIXER", "ADMIXER");
		MainActivity screen = main.get();
		assertNull(screen.findViewById(R.id.cad_tpmn_layout));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.cad_admixer_layout).getVisibility());
		assertTrue(AppTestSupport.waitFor(() -> logged("AD", "ADMIXER  [Banner]  onFailedToReceiveAd")));
		// The fallback timer first creates an interstitial; after that one fails, the field is
		// replaced by a new instance, which is what this second wait detects.
		assertTrue(AppTestSupport.waitFor(() -> screen.admixerInterstitial != null));
		com.admixer.InterstitialAd first = screen.admixerInterstitial;
		assertTrue(AppTestSupport.waitFor(() -> screen.admixerInterstitial != first));
		// asked for one (after a play), it fails and the timer runs on; the app stays
		screen.showInterstitialAd();
		assertTrue(logged("AD", "showAdmixerInterstitialAd()"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
		// finishApp finishes the screen directly, without going through the back-press flow.
		screen.finishApp();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void admixerTimerStopsWhenTheActivityIsDestroyed() throws Exception {
		// A banner on one channel and the timer-driven fallback on the other show the timer runs
		// regardless of which channel serves the banner.
		ActivityController<MainActivity> main = startMain("TPMN", "ADMIXER");
		MainActivity screen = main.get();
		assertTrue(AppTestSupport.waitFor(() -> screen.admixerInterstitial != null));
		main.pause().stop().destroy(); // by the system, with no exit pressed
		settle(); // what was under way ends
		// The field is read only after the first settle, so a load already under way at destroy
		// time can still land; after that, it must not change again.
		com.admixer.InterstitialAd last = screen.admixerInterstitial;
		settle();
		assertSame(last, screen.admixerInterstitial);
	}

	/** Lets the timer's thread and the main looper run for a while. */
	private static void settle() throws InterruptedException {
		// Five rounds of idling and 50 ms sleeps give the timer thread about a quarter of a second
		// to act, if it still runs.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void tpmnFallbackInterstitialFailsQuietlyWhenAskedAndEndsTheAppOnTheSecondBack() {
		MainActivity screen = startMain("TPMN", "TPMN").get();
		// The fallback interstitial is requested, fails under its own log tag, and the app keeps
		// running.
		screen.showInterstitialAd();
		assertTrue(AppTestSupport.waitFor(() -> logged("AD_TPMN_INTERSTITIAL", "광고 로딩 실패")));
		assertFalse(screen.isFinishing());
		// The first back press only shows the toast; the second starts the exit.
		screen.onBackPressed();
		assertEquals("한 번 더 누르면 광고 노출 후 종료 됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		// Finishing comes after the interstitial attempt ends, not within the back press itself,
		// hence the wait.
		assertTrue(AppTestSupport.waitFor(screen::isFinishing));
	}

	@Test
	public void playerBannerPerChannelIsSkippedAfterABannerClick() throws Exception {
		startMain("TPMN", "TPMN");
		// The player reads its banner channel from this static field when it is set up, so the
		// field is written before each play().
		AdConfig.adChannelVideoBname = "ADMIXER";
		VideoActivity player = play();
		assertEquals(View.VISIBLE, player.findViewById(R.id.cad_admixer_layout).getVisibility());
		assertTrue(AppTestSupport.waitFor(() -> logged("AD", "ADMIXER  [Banner]  onFailedToReceiveAd")));

		AdConfig.adChannelVideoBname = "TPMN";
		player = play();
		assertEquals(View.VISIBLE, player.findViewById(R.id.cad_tpmn_layout).getVisibility());
		AdView banner = (AdView) player.findViewById(R.id.cad_tpmn_adview);
		// an answer arrives and the user taps its link
		call(banner, "showAd", "<a href='http://ad.example/'>ad</a>");
		WebView web = (WebView) banner.getChildAt(0);
		// Returning true means the banner handles the link itself: it opens it as a VIEW intent
		// and sets VideoActivity.skipAds.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ad.example/"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(player).getNextStartedActivity().getAction());
		assertTrue(VideoActivity.skipAds);

		// After a banner click the next player hides its whole ad area, for as long as
		// isAdVideoClickHide stays on.
		assertEquals(View.GONE, play().findViewById(R.id.cad_layout).getVisibility());
		AdConfig.isAdVideoClickHide = false;
		// With isAdVideoClickHide off, the banner shows again even though skipAds is still set.
		assertEquals(View.VISIBLE, play().findViewById(R.id.cad_tpmn_layout).getVisibility());
	}

	private ActivityController<MainActivity> startMain(String banner, String fallback) {
		// The properties are written before IntroActivity is built, because the intro is what
		// fetches the config.
		backend.config().addProperty("adChannelBname", banner);
		backend.config().addProperty("adChannelFname", fallback);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertTrue(AppTestSupport.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null));
		// MainActivity gets the exact intent the intro started, extras included.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
	}

	private static VideoActivity play() {
		VideoInfo title = new VideoInfo();
		title.setTid("1");
		VideoQuality volume = new VideoQuality();
		volume.setSite("direct");
		volume.setPath("http://127.0.0.1:18080/stream/a.mp4");
		Intent intent = new Intent().putExtra("TITLE", title).putExtra("VOLUME", volume);
		return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
	}

	/** The SDK's package-private steps: its request URL, and showing an answer from the ad server. */
	private static Object call(AdView banner, String name, String... args) throws Exception {
		// Only methods with no parameters or a single String parameter can be reached this way.
		java.lang.reflect.Method method = AdView.class.getDeclaredMethod(name, args.length == 0 ? new Class<?>[0] : new Class<?>[] { String.class });
		method.setAccessible(true);
		// The cast passes args as the argument list; an empty array means a call with no
		// arguments.
		return method.invoke(banner, (Object[]) args);
	}

	private static boolean logged(String tag, String text) {
		// Matches a substring of any message logged under the tag, so a message can be identified
		// by a fragment.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}
}
