/*
 * Pulls a video URL out of a response body and hands it to the activity's playUrl directly, not
 * through a posted runnable. Any failure shows an error message and hides the progress indicator.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class FileUrlCallback extends AjaxCallback<String> {

	final VideoActivity activity;

	FileUrlCallback(VideoActivity a) {
		super();
		activity = a;
	}

	@Override
	public void callback(String url, String content, AjaxStatus status) {
		try {
			// the video URL is the quoted value after "file:"
			int uriStartIdx = content.indexOf("file:") + "file:".length();
			int uriEndIdx = content.indexOf("}]", uriStartIdx);
			content = content.substring(uriStartIdx, uriEndIdx);
			uriStartIdx = content.indexOf("\"");
			// Example: for file: "V"}] the cut above leaves ' "V"'. This step drops everything up
			// to the first quote, leaving 'V"', and the next line strips quotes and spaces, giving
			// V.
			content = content.substring(uriStartIdx + 1);
			content = content.replaceAll("\"", "").trim();
			if (!content.startsWith("http")) {
				// not a URL: report it through the error handler below
				throw new NullPointerException();
			}
			activity.playUrl(content);
		} catch (Throwable e) {
			MessageUtil.show(activity.getApplicationContext(), activity.getString(R.string.cmsg_movie_info_error));
			activity.hideProgress();
		}
	}
}
