/*
 * Checks ODHActivity alone. On setup its WebView loads the fixed page and its admixer banner
 * receives adInfo. A back press then asks through a dialog instead of finishing, and the positive
 * button finishes the activity once the main looper is drained.
 */
package ixtarix.tamez.marcos.anianihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ODHActivityTest {

	@Test
	public void odhLoadsItsPageAndBannerAndBackAsksBeforeExit() throws Exception {
		ODHActivity odh = Robolectric.buildActivity(ODHActivity.class).setup().get();
		WebView web = (WebView) odh.findViewById(R.id.cactivity_odh_webview);
		assertEquals("http://webapp.example/x_ani.html", shadowOf(web).getLastLoadedUrl());
		// adInfo is private on the library's AdView, so it is read by reflection. A non-null value
		// shows the banner was configured.
		Field info = com.admixer.AdView.class.getDeclaredField("adInfo");
		info.setAccessible(true);
		assertTrue(info.get(odh.findViewById(R.id.cad_admixer_adview)) != null);

		odh.onBackPressed();
		// The first back press only opens the confirm dialog.
		assertFalse(odh.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("앱을 종료 하시겠습니까?", shadowOf(dialog).getMessage().toString());
		assertEquals("예", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(odh.isFinishing());
	}
}
