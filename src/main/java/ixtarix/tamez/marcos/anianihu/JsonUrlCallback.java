/*
 * Parses the response as a JSON object and takes its "url" string. If that starts with http, a
 * JsonUrlRunnable is posted on the activity's videoView, so playUrl runs on the UI thread. Any
 * failure shows an error message and hides the progress indicator.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

class JsonUrlCallback extends AjaxCallback<String> {

	final VideoActivity activity;

	JsonUrlCallback(VideoActivity a) {
		super();
		activity = a;
	}

	@Override
	public void callback(String url, String content, AjaxStatus status) {
		try {
			JSONObject json = new JSONObject(content);
			// A body that is not JSON or has no "url" key throws JSONException, which is caught
			// below.
			String redirectUrl = json.getString("url");
			if (!redirectUrl.startsWith("http")) {
				// not a URL: report it through the error handler below
				throw new NullPointerException();
			}
			activity.videoView.post(new JsonUrlRunnable(this, redirectUrl));
		} catch (Throwable e) {
			MessageUtil.show(activity.getApplicationContext(), activity.getString(R.string.cmsg_movie_info_error));
			activity.hideProgress();
		}
	}
}
