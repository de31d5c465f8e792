/*
 * Extracts the JSON literal from a page's JSON.parse('...') call, maps it with Gson to
 * MobileVideoInfoResponse and posts the first entry's play URL to the video view through
 * NaverSourceRunnable. Unlike the chained variant, it works directly from the activity. Progress
 * is hidden in the finally block on every path.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import ixtarix.tamez.marcos.anianihu.SettingsModels.MobileVideoInfoResponse;

class NaverSourceCallback extends AjaxCallback<String> {
    
    NaverSourceCallback(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void callback(String url, String body, AjaxStatus info) {
        
        try {
            int fromIndex = body.indexOf("JSON.parse('");
            // The closing '); is searched only past the opening marker; with JSON.parse('[1]');
            // the text kept is [1].
            String jsonPretty = new StringBuilder(body).substring(
                    fromIndex + "JSON.parse('".length(), body.indexOf("');", fromIndex + "JSON.parse('".length()));

            MobileVideoInfoResponse videoInfoResponse = new Gson().fromJson(jsonPretty, MobileVideoInfoResponse.class);

            if(videoInfoResponse != null) {
                if (videoInfoResponse.getMobileVideoInfoList() != null && videoInfoResponse.getMobileVideoInfoList().size() > 0) {
                    String videoUrl = videoInfoResponse.getMobileVideoInfoList().get(0).getPlayUrl();
                    
                    // View.post queues the playback on the UI thread, and this method returns
                    // without waiting for it.
                    activity.videoView.post(new NaverSourceRunnable(this, videoUrl));
                    
                } else {
                    // no video info in the list
                    throw new NullPointerException();
                }
            } else {
                // videoInfoResponse == null
                throw new NullPointerException();
            }
            
        } catch (Throwable t) {
            
            // The same error message covers a missing marker, a Gson parse failure and an empty
            // list.
            MessageUtil.showMessage(
                    activity.getApplicationContext(), 
                    activity.getString(R.string.cmsg_movie_info_error));
        } finally {
            activity.hideProgress();
        }
    }
    
    final VideoActivity activity;
}
