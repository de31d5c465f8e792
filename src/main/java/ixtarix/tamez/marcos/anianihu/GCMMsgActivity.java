/*
 * Trampoline activity with no UI of its own: it reads the linkUrl extra, fires an ACTION_VIEW
 * intent for it and finishes within the same onCreate.
 */
package ixtarix.tamez.marcos.anianihu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened from a push notice that carries "linkUrl": opens the link and closes at once. Without a
 * link, or when nothing can open it, it only closes.
 */
public class GCMMsgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String linkUrl = getIntent().getStringExtra("linkUrl");
			if (linkUrl != null) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
			}
		} catch (Throwable e) {
		}
		// Every Throwable is swallowed above, so finish always runs.
		finish();
	}
}
