/*
 * Reads a video URL from a response body by taking the text between the first "url":" and the
 * following ", marker. It plays the URL if it starts with http; otherwise, or on any throwable, it
 * shows the movie-info error and hides progress.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class VideoUrlCallback extends AjaxCallback<String> {
    
    VideoUrlCallback(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void callback(String url, String body, AjaxStatus info) {

        try {
            int fromIndex = body.indexOf("\"url\":\"");
            int toIndex = body.indexOf("\",", fromIndex + "\"url\":\"".length());
            
            String videoUrl = new StringBuilder(body).substring(
                    fromIndex + "\"url\":\"".length(), 
                    toIndex);
            
            if(!videoUrl.startsWith("http")) {
                
                throw new NullPointerException();
                
            } else {
                
                activity.playUrl(videoUrl);
            }
            
        } catch (Throwable t) {
            
            MessageUtil.showMessage(
                    activity.getApplicationContext(), 
                    activity.getString(R.string.cmsg_movie_info_error));
            activity.hideProgress();
        }
    }
    
    final VideoActivity activity;
}
