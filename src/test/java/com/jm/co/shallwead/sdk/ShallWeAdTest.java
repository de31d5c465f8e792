/*
 * Robolectric tests of the ad SDK as an app uses it: the banner view, the full-screen ad activity,
 * the shortcut ad request, the install receiver and app key lookup, the keyboard hide count in
 * prefs, the file cache and the call serializer. Each test starts from static state cleared in
 * freshProcess, so it does not see an SDK started by an earlier test. Tests needing a network
 * response start a local BackendServer through AppTestSupport and stop it in finally. Background
 * work is awaited with AppTestSupport.waitFor or by idling the main looper.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.jm.co.shallwead.sdk.protocol.AdMessage;
import com.jm.co.shallwead.sdk.codec.BufferCodec;
import com.jm.co.shallwead.sdk.protocol.Platform;
import com.jm.co.shallwead.sdk.output.OutputWriter;
import com.jm.co.shallwead.sdk.protocol.Call;
import com.jm.co.shallwead.sdk.serialization.ObjectSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import ixtarix.tamez.marcos.anianihu.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ShallWeAdTest {

	/**
	 * The SDK takes asset paths with the assets/ prefix. asset() opens the same file without it.
	 */
	private static final String PLACEHOLDER = "assets/adlivo/btn_banner_n.png";
	private Activity activity;

	/** Each test starts as a fresh process would: the SDK not started, no prefs in memory. */
	@Before
	public void freshProcess() throws Exception {
		// Static SDK fields are cleared by reflection, so a value set by one test, such as the app
		// key, does not reach the next.
		for (String name : new String[] { "instance", "appContext", "appKey" }) {
			Field field = ShallWeAd.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		GlobalPrefs.instance = null;
		// Prefs are dropped from memory and the count zeroed, so the next use reads the prefs file
		// again.
		GlobalPrefs.refCount = 0;
		// setup() takes the activity through create, start and resume, as a launched activity
		// would be.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void bannerShowsTheAssetPlaceholderAndRetriesItsDeployWhileAttached() throws Exception {
		ShallWeAdBanner banner = new ShallWeAdBanner(activity);
		activity.setContentView(banner);
		// The banner must have two children once attached. The first must be an ImageView with the
		// asset placeholder, checked by the bitmap's width.
		assertEquals(2, banner.getChildCount());
		Bitmap placeholder = ((BitmapDrawable) ((ImageView) banner.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(320, placeholder.getWidth());
		// A deployCount of 2 or more shows at least one retry after the first deploy while the
		// banner is attached.
		assertTrue(AppTestSupport.waitFor(() -> banner.deployCount >= 2));
		// Replacing the content view detaches the banner, which must clear its deploy thread and
		// remove both children.
		activity.setContentView(new View(activity));
		assertNull(banner.deployThread);
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void fullAdActivityFinishesWhenNoAdViewLoadsAndTellsItsListener() {
		List<String> finished = new ArrayList<String>();
		// from the application's context, which is no Activity: the ad starts in a new task
		ShallWeAd.showFullAd(activity.getApplication(), () -> finished.add("finished"));
		// The application shadow records the intent that showFullAd started from that context.
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(ShallWeAdActivity.class.getName(), started.getComponent().getClassName());
		// Without FLAG_ACTIVITY_NEW_TASK, Android rejects an activity start from a context that is
		// not an Activity.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Launched with the recorded intent, so the activity gets exactly what showFullAd sent.
		ShallWeAdActivity full = Robolectric.buildActivity(ShallWeAdActivity.class, started).setup().get();
		assertTrue(AppTestSupport.waitFor(full::isFinishing));
		// Comparing with a one-element list checks that the listener fired exactly once.
		assertTrue(AppTestSupport.waitFor(() -> finished.equals(List.of("finished"))));
		full.isActivityReady = true; // ends its later load passes, which would start the SDK again in other tests
	}

	@Test
	public void shortCutRequestCallsItsDismissListenerWhenNothingShows() {
		List<String> dismissed = new ArrayList<String>();
		ShallWeAd.requestShortCutAd(activity, dialog -> dismissed.add("dismissed"));
		// The listener is not called during the request itself.
		assertTrue(dismissed.isEmpty());
		// Advancing the main looper by 50 ms runs the posted work, and the dismissal must arrive
		// then, once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals("[dismissed]", dismissed.toString());
	}

	@Test
	public void receiverStartsTheSdkSoTheAppKeyComesFromTheManifestUntilOneIsSet() throws Exception {
		// the system hands a PACKAGE_ADDED broadcast to the manifest's receiver
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
		// The first receiver registered for the intent is invoked directly, as the system would
		// deliver the broadcast.
		shadowOf(activity.getApplication()).getReceiversForIntent(added).get(0).onReceive(activity.getApplication(), added);
		// With no key set, getAppKey falls back to the manifest's meta-data value.
		assertEquals("YOUR_SHALLWEAD_APP_KEY", ShallWeAd.getAppKey());
		ShallWeAd.setAppKey("set-key");
		assertEquals("set-key", ShallWeAd.getAppKey());
		// an app that declares no meta-data and sets no key
		ShallWeAd.setAppKey(null);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		// With neither a set key nor meta-data, getAppKey must return an empty string, not null.
		assertEquals("", ShallWeAd.getAppKey());
	}

	@Test
	public void hideCountIsKeptInThePrefsFileAndHidesTheKeyboardBannerThatManyTimes() throws Exception {
		ShallWeAdBanner banner = new ShallWeAdBanner(activity);
		activity.setContentView(banner);
		// Stores a count of 2. The write runs on a GlobalPrefsWriteThread, which is joined below
		// so the file holds the count before prefs are reloaded.
		ShallWeAd.setKeyboardHideCountIndex(2);
		// Every live writer thread is joined, since the test has no handle on the one just
		// started.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof GlobalPrefsWriteThread) {
				thread.join();
			}
		}
		GlobalPrefs.instance = null; // as after a restart: the count is read back from the file
		// Each editor info counts as one keyboard show. The first two leave the banner empty, and
		// the third shows its two children again, matching the stored count of 2.
		banner.setKeyboardEditorInfo(new EditorInfo());
		assertEquals(0, banner.getChildCount());
		banner.setKeyboardEditorInfo(new EditorInfo());
		assertEquals(0, banner.getChildCount());
		banner.setKeyboardEditorInfo(new EditorInfo());
		assertEquals(2, banner.getChildCount());
		// Detaching stops the banner's background work before the next test.
		activity.setContentView(new View(activity));
	}

	@Test
	public void cacheCopiesAssetsOnceAndDownloadsWebFilesByThe48HourRule() throws Exception {
		ShallWeAd.initialize(activity);
		Manager_Cache.download_FromAsset(PLACEHOLDER);
		// The same type and key as the download give the path of the copy.
		File copy = new File(Manager_Cache.getFilePath_Cache(80, PLACEHOLDER));
		assertEquals(new File(activity.getCacheDir(), "shallwead_cache"), copy.getParentFile());
		assertArrayEquals(asset(), Files.readAllBytes(copy.toPath()));
		// Overwriting the copy and copying again checks that an existing asset copy is kept, not
		// refreshed.
		Files.write(copy.toPath(), "old".getBytes());
		Manager_Cache.download_FromAsset(PLACEHOLDER);
		assertEquals("old", new String(Files.readAllBytes(copy.toPath())));
		// No backend runs yet, and the asset does not exist, so nothing is cached.
		Manager_Cache.download_FromAssetOrServer("assets/adlivo/none.png");
		assertFalse(Manager_Cache.isFileExist(80, "assets/adlivo/none.png"));
		// A key that is not a URL must leave no cache file rather than throw.
		Manager_Cache.download_FromWeb("no url");
		assertFalse(Manager_Cache.isFileExist(90, "no url"));

		BackendServer backend = AppTestSupport.startBackend();
		try {
			String url = "http://127.0.0.1:18080/stream/a.mp4";
			File web = new File(Manager_Cache.getFilePath_Cache(90, url));
			Manager_Cache.download_FromWeb(url);
			byte[] stream = Files.readAllBytes(web.toPath());
			assertTrue(stream.length > 0);
			// Three file ages are tried. A file 47 hours old is kept, one 49 hours old is
			// downloaded again, and a modification time an hour in the future also counts as
			// stale.
			long hour = 3600 * 1000L;
			for (long age : new long[] { 47 * hour, 49 * hour, -hour }) {
				// Each pass writes marker text and backdates the file, so the assert can tell a
				// kept file from a new download.
				Files.write(web.toPath(), "old".getBytes());
				web.setLastModified(System.currentTimeMillis() - age);
				Manager_Cache.download_FromWeb(url);
				assertEquals(age == 47 * hour ? "old" : new String(stream), new String(Files.readAllBytes(web.toPath())));
			}
		} finally {
			// Stopped in finally, so a failed assert does not leave the server running for later
			// tests.
			backend.stop();
		}
	}

	@Test
	public void serializerWritesOnlyCallFieldsAndEncodesBufferedCalls() throws Exception {
		ShallWeAd.initialize(activity);
		// Reply_Buffer is set so the test can check that it is not written.
		Call call = new Call();
		call.Call_CacheType = 80;
		call.Call_CacheKey = "key";
		call.Reply_Buffer = new byte[] { 1 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectSerializer.writeObject(call, new OutputWriter(out));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
		// writeObject emits one block, an int length followed by that many bytes, and available()
		// confirms nothing follows.
		byte[] block = new byte[in.readInt()];
		in.readFully(block);
		assertEquals(0, in.available());
		// BufferCodec.encode applied to the block yields the plain name and value pairs that
		// fields() reads.
		Map<String, Object> fields = fields(BufferCodec.encode(block), Call.class);
		// The sorted names hold only the listed Call_ fields, including ones not set above, and
		// Reply_Buffer is absent.
		assertEquals("[Call_CacheKey, Call_CacheType, Call_DeviceWidth, Call_LocalLastModified, Call_ZZ_AppKey, Call_ZZ_JarVersion, Call_ZZ_Platform, Call_ZZ_WrapperVersion]",
				new java.util.TreeSet<String>(fields.keySet()).toString());
		assertEquals("key", fields.get("Call_CacheKey"));
		assertEquals(80, fields.get("Call_CacheType"));
		// Call_LocalLastModified must be -1 when the test sets none.
		assertEquals(-1L, fields.get("Call_LocalLastModified"));

		out.reset();
		// An AdMessage is written with no length prefix or codec, holding only the two fields that
		// create takes, in that order, since the map keeps read order.
		ObjectSerializer.writeObject(AdMessage.create(Platform.AndroidApp, "WrVer.21"), new OutputWriter(out));
		assertEquals("{Call_ZZ_Platform=AndroidApp, Call_ZZ_WrapperVersion=WrVer.21}", fields(out.toByteArray(), AdMessage.class).toString());
	}

	/** Reads back name/value pairs as OutputWriter writes them, each value by its field's type. */
	private static Map<String, Object> fields(byte[] bytes, Class<?> type) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		while (in.available() > 0) {
			String name = text(in);
			Class<?> valueType = type.getField(name).getType();
			fields.put(name, valueType == int.class ? (Object) in.readInt() : valueType == long.class ? (Object) in.readLong() : text(in));
		}
		return fields;
	}

	/**
	 * A string is an int byte length followed by UTF-8 bytes. A negative length means null and
	 * reads no bytes, hence the max with 0.
	 */
	private static String text(DataInputStream in) throws Exception {
		int length = in.readInt();
		byte[] bytes = new byte[Math.max(0, length)];
		in.readFully(bytes);
		return length < 0 ? null : new String(bytes, "UTF-8");
	}

	private byte[] asset() throws Exception {
		// AssetManager paths are relative to the assets folder, so the prefix is left off.
		return activity.getAssets().open("adlivo/btn_banner_n.png").readAllBytes();
	}
}
