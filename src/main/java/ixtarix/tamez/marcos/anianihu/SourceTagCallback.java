/*
 * Picks a video from a fetched HTML page: Jsoup parses it, the src of every source tag is gathered
 * in document order, and the last one is played. A page with no source tag, or any other failure,
 * shows the movie-info error and hides progress.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class SourceTagCallback extends AjaxCallback<String> {
    
    SourceTagCallback(VideoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void callback(String url, String body, AjaxStatus info) {
        
        try {
            // source tag ==> <source src=...>
            Document document = Jsoup.parse(body);
            // getElementsByTag finds source tags at any depth, including those nested inside video
            // elements.
            Elements elements = document.getElementsByTag("source");
            
            List<String> videoList = new ArrayList<String>();
            Element e;
            
            for(int i = 0; i < elements.size(); i++) {
                
                e = elements.get(i);
                videoList.add(e.attr("src"));
            }
            
            // With three source tags, the third src is played; unlike the posted variants, playUrl
            // is called straight from this callback.
            if(videoList.size() <= 0) {
                // not exists
                throw new NullPointerException();
                
            } else {
                // exists
                activity.playUrl(videoList.get(videoList.size() - 1));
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
