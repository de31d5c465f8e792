/*
 * Second step of the chain started by NaverVideoListCallback. It cuts the JSON literal out of the
 * player page's JSON.parse('...') call and maps it with Gson to MobileVideoInfoResponse. The first
 * entry's play URL is posted to the video view through NaverUrlRunnable. Any failure shows the
 * movie-info error and hides progress.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import ixtarix.tamez.marcos.anianihu.SettingsModels.MobileVideoInfoResponse;

class NaverJsonCallback extends AjaxCallback<String> {
    
    NaverJsonCallback(NaverVideoListCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void callback(String url, String body, AjaxStatus info) {
        
        try {
            int fromIndex = body.indexOf("JSON.parse('");
            // The end is searched only after the opening marker, so an earlier '); in the body
            // cannot cut the JSON short; for JSON.parse('{"a":1}'); the text kept is {"a":1}.
            String jsonPretty = new StringBuilder(body).substring(
                    fromIndex + "JSON.parse('".length(), body.indexOf("');", fromIndex + "JSON.parse('".length()));

            MobileVideoInfoResponse videoInfoResponse = new Gson().fromJson(jsonPretty, MobileVideoInfoResponse.class);

            if(videoInfoResponse != null) {
                if (videoInfoResponse.getMobileVideoInfoList() != null && videoInfoResponse.getMobileVideoInfoList().size() > 0) {
                    String videoUrl = videoInfoResponse.getMobileVideoInfoList().get(0).getPlayUrl();
                    
                    // View.post runs playUrl on the UI thread.
                    parent.activity.videoView.post(new NaverUrlRunnable(this, videoUrl));
                    return;
                }
            }
            // A null response or an empty list plays nothing: the error below.
            throw new NullPointerException();
            
        } catch (Throwable t) {
            
            MessageUtil.showMessage(
                    parent.activity.getApplicationContext(), 
                    parent.activity.getString(R.string.cmsg_movie_info_error));
            parent.activity.hideProgress();
        }
    }

    
    final NaverVideoListCallback parent;
}
