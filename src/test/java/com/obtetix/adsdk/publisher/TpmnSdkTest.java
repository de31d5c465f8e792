/*
 * Exercises the ad SDK's banner views, interstitial and icon ad under Robolectric, with no
 * reachable ad server. Each test sets ids and listeners and lets a load fail with an HTTP download
 * error. It then hands the view an answer directly, either through showAd or requestData, and
 * drives the JavaScript bridge that the view registers on its WebView as "tpmn_android".
 * InterstitialAd keeps its state and answer in static fields shared by every instance, so the
 * tests set them before each step. Bridge calls made through fromScript run on another thread, as
 * a page's script would, and the main looper is then idled. onMainThread marks any listener event
 * that arrived off the main thread, so the list assertions also check threading.
 */
package com.obtetix.adsdk.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ixtarix.tamez.marcos.anianihu.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class TpmnSdkTest {

	/**
	 * Filled by the listeners and compared as a whole; JUnit makes a fresh instance per test, but
	 * the banner loop reuses it and clears it each round.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * A fully set-up host activity, used as the views' context and, in the icon test, as the
	 * activity whose started intents are read back.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void bannerViewsRequestFromIdsShowAnswerFailAndCloseThroughBridge() throws Exception {
		// The same steps run against the base AdView and its BannerAdView subclass, which shows
		// the subclass keeps the base request, show and close behaviour.
		for (AdView view : new AdView[] { new AdView(activity), new BannerAdView(activity) }) {
			events.clear();
			view.setPublisherId("pub");
			view.setInventoryId("inv");
			view.setStyle("c");
			view.setOnAdFailedListener((error, message) -> events.add("failed " + error));
			view.setOnAdLoadedListener(() -> events.add("loaded"));
			// The request URL carries the inventory id as ii, the publisher id as pi, and then the
			// style; the trailing & shows more parameters follow.
			assertTrue(view.getRequestUrl().startsWith("https://ad.adserver.example/adRequestBannerAd.ad?ii=inv&pi=pub&style=c&"));
			view.loadAd();
			// waitFor idles the main looper between checks, which is where the failed request's
			// listener call lands.
			assertTrue(AppTestSupport.waitFor(() -> events.contains("failed AD_DOWNLOAD_ERROR_HTTPFAILED")));

			// showAd puts the answer into a WebView that becomes the view's first child, and it
			// fires the loaded listener without any network request.
			view.showAd("<b>ad</b>");
			WebView web = (WebView) view.getChildAt(0);
			assertEquals("<b>ad</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
			assertTrue(events.contains("loaded"));
			// The bridge's class is not visible from here, so setClose is looked up and invoked by
			// reflection.
			Object bridge = shadowOf(web).getJavascriptInterface("tpmn_android");
			bridge.getClass().getMethod("setClose", String.class).invoke(bridge, "Y");
			// Idling lets whatever the bridge posted to the main looper run before the visibility
			// is read; "Y" ends with the view GONE.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, view.getVisibility());
		}
	}

	@Test
	public void interstitialLoadsOnlyFromReadyAndFailsBackToReady() {
		InterstitialAd ad = new InterstitialAd(activity);
		ad.setInventoryId("full screen"); // a space in an id goes into the URL encoded
		ad.setOnAdFailedListener((error, message) -> events.add(message));
		// only a READY ad loads (the worker resets the state itself, so LOADING is not watched)
		InterstitialAd.interstitialState = InterstitialAd.InterstitialState.ACTIVE;
		// From ACTIVE, loadAd sends nothing and leaves the state as it was.
		ad.loadAd();
		assertEquals(InterstitialAd.InterstitialState.ACTIVE, InterstitialAd.interstitialState);
		InterstitialAd.interstitialState = InterstitialAd.InterstitialState.READY;
		// From READY the request goes out, fails, and reports the error name as its message,
		// leaving the ad READY again.
		ad.loadAd();
		assertTrue(AppTestSupport.waitFor(() -> !events.isEmpty()));
		assertEquals("[AD_DOWNLOAD_ERROR_HTTPFAILED]", events.toString());
		assertTrue(ad.isReady());
	}

	@Test
	public void interstitialActivityShowsAnswerAndClosesOrClicksThroughItsBridge() throws Exception {
		InterstitialAd ad = new InterstitialAd(activity);
		ad.setInventoryId("full");
		// The listeners record through onMainThread, so the final assertion also proves that close
		// and click were delivered on the main thread.
		ad.setOnAdClosedListener(() -> events.add(onMainThread("closed")));
		ad.setOnAdClickedListener(() -> events.add(onMainThread("clicked")));
		// The activity reads the answer from this static field when it is created, so it has to be
		// set before the activity is built.
		InterstitialAd.requestData = "<p>full</p>";
		// The activity ends in three ways: the page closes it, a web link is clicked, or a store
		// link is clicked on a device with no store.
		for (String action : new String[] { "close", "click", "store" }) {
			// Each round starts from ACTIVE, so the READY check after destroy shows that the
			// activity's teardown resets the shared state.
			InterstitialAd.interstitialState = InterstitialAd.InterstitialState.ACTIVE;
			ActivityController<InterstitialAdActivity> controller = Robolectric.buildActivity(InterstitialAdActivity.class).setup();
			InterstitialAdActivity shown = controller.get();
			// The WebView sits two levels below the content root, as the first child of the
			// activity's own layout.
			WebView web = (WebView) ((ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
			assertEquals("<p>full</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
			InterstitialAdActivity.InterstitialAdAndroidBridge bridge = (InterstitialAdActivity.InterstitialAdAndroidBridge) shadowOf(web).getJavascriptInterface("tpmn_android");
			callable(bridge);
			if (action.equals("close")) {
				// Flags are stored per key; a key that was never set reads back as "0".
				bridge.setFlag("today", "20991231");
				assertEquals("20991231", bridge.getFlag("today"));
				assertEquals("0", bridge.getFlag("other"));
				// endAnimation finishes the activity and fires the closed listener once.
				fromScript(bridge::endAnimation);
			} else if (action.equals("click")) {
				// adOpenUrl starts a VIEW intent carrying the URL as its data, fires the clicked
				// listener and finishes the activity.
				fromScript(() -> bridge.adOpenUrl("http://ad.example/landing"));
				Intent opened = shadowOf(shown).getNextStartedActivity();
				assertEquals("http://ad.example/landing", opened.getDataString());
			} else {
				// a market link on a device with no store to open it: the ad still closes
				shadowOf(activity.getApplication()).checkActivities(true);
				fromScript(() -> bridge.adOpenUrl("market://details?id=com.example.ad"));
			}
			// Every action, including the store link that failed to open, leaves the activity
			// finishing.
			assertTrue(shown.isFinishing());
			controller.destroy(); // as the system does once the activity has finished
			assertEquals(InterstitialAd.InterstitialState.READY, InterstitialAd.interstitialState);
		}
		// Close fires once, and both link actions count as clicks even when nothing could open the
		// link; no entry carries the off-main-thread suffix.
		assertEquals("[closed, clicked, clicked]", events.toString());
	}

	@Test
	public void iconAdLoadFailsBackToReadyShowsItsLoadedPageAndItsBridgeCloses() throws Exception {
		IconAd icon = new IconAd(activity);
		icon.setInventoryId("icon ad");
		icon.setOnAdClosedListener(() -> events.add(onMainThread("closed")));
		icon.setOnAdLoadedListener(() -> events.add("loaded"));
		// loadAd clears the ready flag at once, and the failed request restores it.
		icon.loadAd();
		assertFalse(icon.isReady());
		assertTrue(AppTestSupport.waitFor(icon::isReady));

		// The icon keeps its answer in an instance field, so it is set directly on this ad.
		icon.requestData = "<p>icon</p>";
		icon.showAd();
		WebView web = (WebView) icon.mLayout.getChildAt(0);
		assertEquals("<p>icon</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		// The layout stays INVISIBLE until the page reports it has finished loading.
		assertEquals(View.INVISIBLE, icon.mLayout.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		// Advancing the main looper by a second lets the work scheduled by onPageFinished run,
		// including anything posted with a delay inside that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, icon.mLayout.getVisibility());
		// The failed load produced no loaded event; the one entry comes from showing the answer.
		assertEquals("[loaded]", events.toString());
		IconAd.IconAdAndroidBridge bridge = (IconAd.IconAdAndroidBridge) shadowOf(web).getJavascriptInterface("tpmn_android");
		callable(bridge);
		// Called on the test thread with no click listener set, the link is still opened as a VIEW
		// intent from the host activity.
		bridge.adOpenUrl("http://ad.example/icon"); // with no click listener set
		assertEquals("http://ad.example/icon", shadowOf(activity).getNextStartedActivity().getDataString());
		// endAnimation hides the icon layout entirely, not just makes it invisible, and fires
		// closed on the main thread.
		fromScript(bridge::endAnimation);
		assertEquals(View.GONE, icon.mLayout.getVisibility());
		assertEquals("[loaded, closed]", events.toString());
	}

	/** The page's script calls the bridge on the WebView's own thread; what that posts then runs. */
	private static void fromScript(Runnable call) throws InterruptedException {
		// join makes sure the bridge call has returned before the looper is idled, so everything
		// it posted is already queued.
		Thread script = new Thread(call);
		script.start();
		script.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String onMainThread(String event) {
		// The event is returned unchanged when it is built on the main looper; otherwise the
		// suffix makes the list assertion fail and show the thread problem.
		return Looper.myLooper() == Looper.getMainLooper() ? event : event + " off the main thread";
	}

	/** The page's script reaches only methods marked @JavascriptInterface (targetSdk 17 and up). */
	private static void callable(Object bridge) throws Exception {
		// Each name must be annotated on every public method with that name, overloads included; a
		// name that the bridge does not have passes unchecked.
		for (String name : new String[] { "adOpenUrl", "setFlag", "getFlag", "endAnimation" }) {
			for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
				if (m.getName().equals(name)) {
					assertTrue(name, m.isAnnotationPresent(JavascriptInterface.class));
				}
			}
		}
	}
}
