package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class HdSdSourceCallback extends AjaxCallback<String> {
    
    HdSdSourceCallback(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void callback(String url, String body, AjaxStatus info) {
        
        try {
            // HD is tried first. SD is tried only if extracting the HD URL fails.
            String[] keywords = {"\"hd_src\"", "\"sd_src\""};
            for (String keyword : keywords) {
                // Each attempt has its own catch, so a failure falls through to the next keyword.
                // If both fail, the error below is shown.
                try {
                    int fromIndex = body.indexOf(keyword);
                    int toIndex = body.indexOf("\",", fromIndex);
                    
                    String videoUrl = new StringBuilder(body)
                            .substring(fromIndex + keyword.length(), toIndex);
                    
                    // Keeps the text from the first https:, removes backslashes, unescapes &amp;
                    // and u0025, then turns every https into http.
                    videoUrl = videoUrl.substring(videoUrl.indexOf("https:"))
                            .replaceAll("\\\\", "").replaceAll("&amp;", "&")
                            .replaceAll("u0025", "%")
                            .replace("https", "http");
                    
                    if (!videoUrl.startsWith("http")) {
                        throw new NullPointerException();
                    }
                    
                    activity.videoView.post(new HdSdSourceRunnable(this, videoUrl));
                    
                    // Stops after the first URL that was posted for playback.
                    return;
                } catch (Throwable t) {
                }
            }
            throw new NullPointerException();
            
        } catch (Throwable t) {
            MessageUtil.showMessage(activity.getApplicationContext(), activity
                    .getString(R.string.cmsg_movie_info_error));
            
            // [hide Progress]
            activity.hideProgress();
        }
        
    }
    
    final VideoActivity activity;
}
