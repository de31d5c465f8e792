/*
 * Cuts a JSON object out of a fetched page, reads its play URLs with Gson and hands one to the
 * video activity. Any failure shows an error message and hides the progress instead.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import ixtarix.tamez.marcos.anianihu.SettingsModels.PlayUrls;

class VideoInfoCallback extends AjaxCallback<String> {
    final VideoActivity activity;

    VideoInfoCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String url, String result, AjaxStatus ajaxStatus) {
        try {
            int ss = result.indexOf("{\"context\":");
            int es = result.indexOf("}});", ss);
            // The end index is es + 2, so the two closing braces are kept and ");" is dropped. For
            // example, if "}});" starts at index 100, the substring ends at 102.
            String json = result.substring(ss, es + "}});".length() - 2);
            PlayUrls play_urls = new Gson().fromJson(json, PlayUrls.class);

            String play_url = null;
            // The 480 URL is preferred, then 720, then 240.
            if (play_urls.get480Url() != null) {
                play_url = play_urls.get480Url();
            } else if (play_urls.get720Url() != null) {
                play_url = play_urls.get720Url();
            } else if (play_urls.get240Url() != null) {
                play_url = play_urls.get240Url();
            }

            // If no URL was set, play_url is null and startsWith throws. A URL without an http
            // prefix is thrown on explicitly, so both cases reach the catch.
            if (!play_url.startsWith("http"))
                throw new NullPointerException();

            activity.playUrl(play_url);

        } catch (Throwable t) {
            MessageUtil.showMessage(activity.getApplicationContext(), activity.getString(R.string.cmsg_movie_info_error));
            activity.hideProgress();
        }
    }
}
