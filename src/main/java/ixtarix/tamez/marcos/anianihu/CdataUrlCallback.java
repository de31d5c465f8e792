package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

/**
 * Takes a response whose first CDATA section holds the video URL, then hands that URL to the
 * activity.
 */
class CdataUrlCallback extends AjaxCallback<String> {

	final VideoActivity activity;

	CdataUrlCallback(VideoActivity a) {
		super();
		activity = a;
	}

	@Override
	public void callback(String url, String content, AjaxStatus status) {
		try {
			// the video URL sits inside the first CDATA section
			int uriStartIdx = content.indexOf("CDATA[") + "CDATA[".length();
			// With no "]]" after the start, this is -1, substring throws, and the catch shows the
			// error message.
			int uriEndIdx = content.indexOf("]]", uriStartIdx);
			content = content.substring(uriStartIdx, uriEndIdx);
			if (!content.startsWith("http")) {
				// not a URL: report it through the error handler below
				throw new NullPointerException();
			}
			// Posting makes playUrl run later from the video view's UI-thread queue, not inside
			// this callback.
			activity.videoView.post(new CdataUrlRunnable(this, content));
		} catch (Throwable e) {
			MessageUtil.show(activity.getApplicationContext(), activity.getString(R.string.cmsg_movie_info_error));
			activity.hideProgress();
		}
	}
}
