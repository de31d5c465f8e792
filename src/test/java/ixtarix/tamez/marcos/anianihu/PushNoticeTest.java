/*
 * Checks how push messages become notifications under Robolectric. Each test broadcasts a GCM
 * intent through deliver, which runs the receiver and the GCMIntentService it starts to
 * completion, then returns the notification manager's shadow. The helpers shown, title and
 * bundledIcon, read a notification's RemoteViews after inflating them into real views. Each test
 * has its own backend, which serves the thumbnails and receives registration ids.
 */
package ixtarix.tamez.marcos.anianihu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import backend.BackendServer;

/** Push notices as GCM broadcasts them and the GCM client hands them to GCMIntentService, and what their notifications open. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {
	/**
	 * The id in its query names the package that installedLinkOrMissingMessageShowsNothing
	 * installs, so that test can check a link to an app that is already installed.
	 */
	private static final String LINK = "https://market.example/details?id=com.example.other";
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer backend;

	/**
	 * Every test gets a fresh backend, stopped in down, so thumbnail downloads and registration
	 * posts have a server to reach.
	 */
	@Before public void up() { backend = AppTestSupport.startBackend(); }
	@After public void down() { backend.stop(); }

	// Broadcasts the intent as GCM does, runs the service its receiver starts as the host does,
	// and lets the service's worker thread finish.
	private ShadowNotificationManager deliver(String action, String... extras) {
		// The action is the GCM prefix plus RECEIVE or REGISTRATION; the package category
		// addresses the broadcast to this app.
		Intent intent = new Intent("com.google.android.c2dm.intent." + action).addCategory(app.getPackageName());
		// Extras come as key, value pairs; an odd count throws on extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendOrderedBroadcast(intent, null); // Robolectric registers manifest receivers without their permission
		// Runs the queued broadcast, so the receiver's onReceive starts the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Fails if the receiver started some other service; with no started service, the null
		// intent throws here instead.
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records a started service, so the test builds the service from that
		// intent, then calls create and onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		// The same shadow comes back on every call, so notices from later deliver calls add to the
		// manager a test already holds.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private View shown(ShadowNotificationManager nm, int id) {
		// contentView holds RemoteViews; applying them under a throwaway FrameLayout parent
		// inflates real views whose ids can be looked up.
		return nm.getNotification(id).contentView.apply(app, new FrameLayout(app));
	}

	private static String title(View v) {
		return ((TextView) v.findViewById(R.id.cggcm_title)).getText().toString();
	}

	private static boolean bundledIcon(View v) {
		// A drawable decoded from a downloaded image has no resource id, so this is true only for
		// the bundled R.drawable.cggcm.
		return shadowOf(((ImageView) v.findViewById(R.id.cggcm_image)).getDrawable()).getCreatedFromResId() == R.drawable.cggcm;
	}

	@Test
	public void noticeArrivesAsNotificationOnce() {
		// The message arrives form-encoded and must show decoded, with plus signs as spaces.
		ShadowNotificationManager nm = deliver("RECEIVE", "pushId", "7", "message", "%EC%83%88+%ED%99%94+%EA%B3%B5%EA%B0%9C",
				"thumbnail", "http://127.0.0.1:18080/thumb/t01.png", "linkUrl", LINK);
		View v = shown(nm, 7);
		assertEquals("새 화 공개", title(v));
		assertEquals(Color.BLACK, ((TextView) v.findViewById(R.id.cggcm_title)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) v.findViewById(R.id.cggcm_layout).getBackground()).getColor());
		assertFalse(bundledIcon(v));
		// A width of 1 matches the one-pixel PNG the backend serves for thumbnails, so the
		// downloaded image was used.
		assertEquals(1, ((ImageView) v.findViewById(R.id.cggcm_image)).getDrawable().getIntrinsicWidth());

		// Same pushId 7 with another message: the repeat is dropped, leaving one notification that
		// still has the first title.
		deliver("RECEIVE", "pushId", "7", "message", "again");
		assertEquals(1, nm.size());
		assertEquals("새 화 공개", title(shown(nm, 7)));
	}

	@Test
	public void thumbnailFallsBackToBundledIcon() {
		// A relative path, and a URL the backend answers with 404 because it serves only .png
		// thumbnails, both end with the bundled icon.
		ShadowNotificationManager nm = deliver("RECEIVE", "pushId", "1", "message", "a", "thumbnail", "/thumb/t01.png");
		deliver("RECEIVE", "pushId", "2", "message", "b", "thumbnail", "http://127.0.0.1:18080/thumb/none.jpg");
		assertTrue(bundledIcon(shown(nm, 1)));
		assertTrue(bundledIcon(shown(nm, 2)));
	}

	@Test
	public void installedLinkOrMissingMessageShowsNothing() {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		// The link names the package just installed, so no notice is shown; notice 4 carries no
		// message, so it shows nothing either.
		ShadowNotificationManager nm = deliver("RECEIVE", "pushId", "3", "message", "x", "linkUrl", LINK);
		deliver("RECEIVE", "pushId", "4");
		assertEquals(0, nm.size());
	}

	@Test
	public void tappedNoticeOpensItsLinkOrTheApp() throws Exception {
		ShadowNotificationManager nm = deliver("RECEIVE", "pushId", "5", "message", "x", "linkUrl", LINK);
		deliver("RECEIVE", "pushId", "6", "message", "y");
		// Delivered after notice 5 with a different link, so if the notices shared one pending
		// intent's extras, notice 5 would open this link.
		deliver("RECEIVE", "pushId", "8", "message", "z", "linkUrl", "https://market.example/details?id=com.example.third");
		nm.getNotification(5).contentIntent.send(); // the older notice opens its own link
		// The pending intent only records the activity start; building GCMMsgActivity from that
		// intent runs its create, start and resume.
		GCMMsgActivity msg = Robolectric.buildActivity(GCMMsgActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Intent opened = shadowOf(msg).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(LINK, opened.getDataString());
		// After forwarding the link, GCMMsgActivity has already called finish.
		assertTrue(msg.isFinishing());
		// Notice 6 had no link, so tapping it starts the intro screen instead.
		nm.getNotification(6).contentIntent.send();
		assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationPostsItsIdToTheBackend() {
		deliver("REGISTRATION", "registration_id", "reg-42");
		// The id reaches the backend on its server thread rather than the test thread, so the test
		// polls registeredIds, which returns a fresh copy each time, until the id appears.
		assertTrue(AppTestSupport.waitFor(() -> backend.registeredIds().contains("reg-42")));
	}
}
