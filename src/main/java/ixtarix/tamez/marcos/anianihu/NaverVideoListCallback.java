/*
 * First step of a two-request chain. It parses the fetched HTML with Jsoup, collects the vid and
 * key attributes of every ._naverVideo element and picks one. It then builds the player page URL
 * from that pick and fetches the page with NaverJsonCallback, passing itself so the next step can
 * reach the activity. Any Exception shows the movie-info error and hides progress.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class NaverVideoListCallback extends AjaxCallback<String> {
    
    NaverVideoListCallback(VideoActivity activity, String[] args) {
        this.activity = activity;
        this.args = args;
    }
    
    @Override
    public void callback(String url, String body, AjaxStatus info) {
        try {
            Elements elements = Jsoup.parse(body).select("._naverVideo");
            List<HashMap<String, String>> videoList = new ArrayList<HashMap<String,String>>();
            HashMap<String, String> video;
            String vid;
            String key;
            for(Element e : elements) {
                vid = e.attr("vid");
                key = e.attr("key");
                
                video = new HashMap<String, String>();
                video.put("vid", vid);
                video.put("key", key);
                
                videoList.add(video);
            }
            
            if(videoList.size() <= 0) {
                
                throw new NullPointerException();
                
            } else {
                
                // The third argument picks the video by zero-based index, e.g. args {a, b, "1"}
                // selects the second element; any other argument count uses the first.
                int position = 0;
                if(args.length == 3) {
                    // A non-numeric value, or an index past the end of the list, throws and
                    // reaches the error path below.
                    position = Integer.parseInt(args[2]);
                }
                
                video = videoList.get(position); // 여기서 position 처리.
                
                String naverUrl = String.format(
                        "http://serviceapi.nmv.naver.com/view/ugcPlayer.nhn?vid=%s&inKey=%s&pType=html5", 
                        video.get("vid"), 
                        video.get("key"));
                
                // Progress stays shown here; NaverJsonCallback hides it if the next step fails.
                new AQuery(activity).ajax(naverUrl, String.class, new NaverJsonCallback(this));
            }
            
        } catch (Exception e) {
            
            MessageUtil.showMessage(
                    activity.getApplicationContext(), 
                    activity.getString(R.string.cmsg_movie_info_error));
            activity.hideProgress();
            
        }
    }
    
    private final String[] args;
    final VideoActivity activity;
}
