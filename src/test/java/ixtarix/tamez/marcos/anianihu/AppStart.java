/*
 * Follows the chain of screens one link at a time: each activity is left to start the next, and
 * that one is built from the intent it sent. The loop ends when follow returns null because
 * nothing was started within waitFor's limit. Before printing a screen, it waits for the first
 * shown list to fill, if the screen has one.
 */
package ixtarix.tamez.marcos.anianihu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The start command (see README): starts the backend stand-in, opens IntroActivity, follows the
 * app to the screen it opens, prints what each screen shows and saves a PNG of it under target/
 * when Robolectric runs with native graphics.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer backend = AppTestSupport.startBackend();
		try {
			Activity screen = Robolectric.buildActivity(IntroActivity.class).setup().get();
			show(screen, "intro");
			// follow consumes the started intent, so each screen is followed once; null ends the
			// walk.
			while ((screen = AppTestSupport.follow(screen)) != null) {
				final Activity shown = screen;
				// a list screen has something to show once its first list is filled
				AppTestSupport.waitFor(() -> {
					ListView list = findList(shown.getWindow().getDecorView());
					// A screen without a shown list counts as ready immediately.
					return list == null || (list.getAdapter() != null && list.getAdapter().getCount() > 0);
				});
				show(screen, screen.getClass().getSimpleName());
			}
		} finally {
			backend.stop();
		}
	}

	private static ListView findList(View view) {
		// isShown requires the view and all its ancestors to be visible, so lists on hidden pages
		// are passed over.
		if (view instanceof ListView && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				// The search is depth-first in child order, and the first shown list found wins.
				ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("== " + name + " (" + activity.getClass().getName() + ")");
		for (String text : AppTestSupport.visibleTexts(activity.getWindow().getDecorView())) {
			System.out.println("   " + text);
		}
		// The latest dialog is global rather than tied to this activity, so it is printed only
		// while still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  [dialog]");
			for (String text : AppTestSupport.visibleTexts(dialog.getWindow().getDecorView())) {
				System.out.println("   " + text);
			}
		}
		// Drawing into a bitmap is done only in native graphics mode; the bitmap takes the decor
		// view's laid-out size.
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory; the screen name makes each file
			// distinct.
			File png = new File("target/screen-" + name + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   saved " + png);
		}
	}
}
