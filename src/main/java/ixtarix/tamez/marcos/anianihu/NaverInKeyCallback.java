/*
 * Reads the player key from a fetched page and opens the player page for the current video. The
 * video id is the part of volumeInfo's path after vid=, and the key is the text after
 * qsParam.inKey up to the next semicolon. Any failure shows the movie-info error and hides
 * progress.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class NaverInKeyCallback extends AjaxCallback<String> {
    
    NaverInKeyCallback(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void callback(String url, String body, AjaxStatus info) {
        
        try {
            // A path without vid= splits into one element only, so [1] throws and the error path
            // runs.
            String vid = activity.volumeInfo.getPath().split("vid=")[1];
            
            int fromIndex = body.indexOf("qsParam.inKey");
            if (fromIndex < 0) {
                // a page without the inKey: the error below
                throw new NullPointerException();
            }
            int toIndex = body.indexOf(";", fromIndex);
            
            // Strips spaces, equals signs, semicolons and single quotes from the matched text,
            // e.g. " = 'K1'" becomes K1.
            String inKey = new StringBuilder(body)
                    .substring(fromIndex + "qsParam.inKey".length(), toIndex)
                    .replaceAll(" ", "")
                    .replaceAll("[=]", "")
                    .replaceAll("[;]", "")
                    .replaceAll("[']", "");
            
            String naverUrl = String.format("http://serviceapi.nmv.naver.com/view/ugcPlayer.nhn?vid=%s&inKey=%s&pType=html5", vid, inKey);
            
            activity.loadNaverPlayerPage(naverUrl);
            
        } catch (Throwable t) {
            
            MessageUtil.showMessage(
                    activity.getApplicationContext(), 
                    activity.getString(R.string.cmsg_movie_info_error));
            activity.hideProgress();
        }
    }
    
    final VideoActivity activity;
}
