/*
 * Checks the intro screen's startup paths under Robolectric. With the backend from AppTestSupport
 * running, the intro copies the config answer into AdConfig's static fields and hands over to
 * MainActivity, or to ODHActivity when isService is false. With no network, with an answer missing
 * a key, or with an answer that can't be decrypted, it shows a dialog whose positive button
 * finishes the intro. The private helpers hold the shared checks: errorDialogAfter waits for the
 * progress layout to hide and inspects the dialog, then clickAndCheckFinished presses the button
 * and drains the main looper. Every test that starts a server stops it in finally, so later tests
 * can serve on the same port.
 */
package ixtarix.tamez.marcos.anianihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	@Test
	public void introLoadsTheConfigAndOpensTheScreenItNames() throws Exception {
		BackendServer backend = AppTestSupport.startBackend();
		try {
			IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			// follow yields the activity the intro started, and isFinishing shows the intro closed
			// itself after handing over.
			assertTrue(AppTestSupport.follow(intro) instanceof MainActivity);
			assertTrue(intro.isFinishing());
			assertEquals(View.GONE, intro.findViewById(R.id.cprogress_layout).getVisibility());
			// every key lands in the AdConfig field of its name, the string "null" as null
			for (Map.Entry<String, JsonElement> e : backend.config().entrySet()) {
				// getField(...).get(null) reads a public static field. Each config key must
				// therefore name a public static member of AdConfig, or getField throws
				// NoSuchFieldException and the test fails.
				Object value = AdConfig.class.getField(e.getKey()).get(null);
				String sent = e.getValue().getAsString();
				// The comparison is done as text so that boolean and number fields match their
				// JSON form; for example, a sent "true" matches a boolean field through
				// String.valueOf. The key is the assertion message, so a failure names the field.
				assertEquals(e.getKey(), "null".equals(sent) ? null : sent, value == null ? null : String.valueOf(value));
			}

			// This changes the same JsonObject the backend answers from. The freshly built intro
			// reloads the config and reads isService as false.
			backend.config().addProperty("isService", false);
			intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			assertTrue(AppTestSupport.follow(intro) instanceof ODHActivity);
			assertTrue(intro.isFinishing());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void offlineShowsTheNetworkDialogWhoseButtonFinishes() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how this test makes the intro see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("네트워크 연결 상태 확인 후 실행 주세요.", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, intro.findViewById(R.id.cprogress_layout).getVisibility());
		clickAndCheckFinished(dialog, intro);
	}

	@Test
	public void anAnswerMissingAKeyShowsTheErrorDialog() {
		BackendServer backend = AppTestSupport.startBackend();
		try {
			// Removing this single key is enough to make the answer incomplete and bring up the
			// error dialog.
			backend.config().remove("isAdTpmnIconDummyCall");
			errorDialogAfter(Robolectric.buildActivity(IntroActivity.class).setup().get());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void theRequestCarriesTheVersionCodeAndAnUndecryptableAnswerShowsTheErrorDialog() throws Exception {
		AtomicReference<String> body = new AtomicReference<String>();
		CountDownLatch release = new CountDownLatch(1);
		// A raw server answers in the backend's place, so the test controls both the timing and
		// the body of the reply.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext("/", ex -> {
			body.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			try {
				// Holding the reply until release is counted down keeps the request pending, which
				// is what lets the test see the progress layout visible. The 10-second cap keeps
				// the handler thread from hanging if the test fails first.
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// This body makes the answer arrive without a transport error but fail to decrypt,
			// which is the case the test name describes.
			byte[] answer = "[encrypt]:not-a-cipher-text".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		server.start();
		try {
			// the progress shows while the answer is awaited
			IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			assertEquals(View.VISIBLE, intro.findViewById(R.id.cprogress_layout).getVisibility());
			// Only now is the reply sent, so the error path runs after the visibility check.
			release.countDown();
			errorDialogAfter(intro);
			// The handler thread captured the request body. The assertion needs the version code
			// in the form "version_code=1", and the body itself is the failure message.
			assertTrue(body.get(), body.get().contains("version_code=1"));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Checks the common end of every failed load: the progress is hidden, the error dialog is
	 * shown, no activity was started, and the button finishes the intro.
	 */
	private static void errorDialogAfter(IntroActivity intro) {
		View progress = intro.findViewById(R.id.cprogress_layout);
		// The answer is handled asynchronously, so this waits for the progress to go GONE before
		// reading the dialog.
		assertTrue(AppTestSupport.waitFor(() -> progress.getVisibility() == View.GONE));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// startsWith allows the dialog to add text after the network-error string.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(intro.getString(R.string.cmsg_network_error)));
		assertNull(shadowOf(intro).getNextStartedActivity());
		clickAndCheckFinished(dialog, intro);
	}

	private static void clickAndCheckFinished(AlertDialog dialog, Activity activity) {
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted, so isFinishing is checked after it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
