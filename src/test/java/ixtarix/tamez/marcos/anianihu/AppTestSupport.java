/*
 * startBackend serves the stub data file on the port the tests' own URLs point to. waitFor polls a
 * condition while running the main looper. follow chains a screen to the activity it launched by
 * building that activity from the same intent. visibleTexts walks a view tree and gathers the
 * texts a user would see on the current page.
 */
package ixtarix.tamez.marcos.anianihu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import backend.BackendServer;

/** What the tests and the start command share: the backend stand-in, waiting, and reading screens. */
public class AppTestSupport {

	public static BackendServer startBackend() {
		// The data file path is relative to the working directory.
		return BackendServer.start(18080, new File("stubs/backend/data.json"));
	}

	/** Runs the main looper until the condition holds (network answers land there), 15 s at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, so background threads keep running; at 20 ms per sleep
		// the loop makes at most about 750 rounds.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// The looper is idled before each check, so a result posted by a network thread is
			// delivered before the condition reads it.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupted wait reports the condition as not met.
				return false;
			}
		}
		return false;
	}

	/** Waits for the activity to start another, and starts that one. */
	public static Activity follow(Activity from) {
		// peek leaves the intent queued; getNextStartedActivity then consumes it, so the same
		// intent is never followed twice.
		if (!waitFor(() -> shadowOf(from).peekNextStartedActivity() != null)) {
			return null;
		}
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the shown text views under the view, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// hidden, or laid out beside the window (a pager's other pages)
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Only the horizontal position is tested: with a 480-wide root, a page at x 480 is
		// skipped, and one at x -480 with width 480 ends at 0 and is skipped too. A skipped view's
		// children are never visited.
		if (view.getVisibility() != View.VISIBLE || at[0] >= view.getRootView().getWidth() || at[0] + view.getWidth() <= 0) {
			return;
		}
		// Empty texts are left out, so only text a user could read is collected.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
