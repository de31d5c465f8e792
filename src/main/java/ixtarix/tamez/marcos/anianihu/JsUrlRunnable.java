/*
 * Handles a video URL reported through the page's JavaScript bridge: it hides the progress
 * overlay, then plays the URL or shows the movie-info error.
 */
package ixtarix.tamez.marcos.anianihu;

import android.custom.util.MessageUtil;

class JsUrlRunnable implements Runnable {
        
        
        JsUrlRunnable(VideoActivity.MyJavaScriptInterface parent, String url) {
            this.parent = parent;
            this.url = url;
        }
        
        @Override
        public void run() {
            try {
                // Progress is hidden first, so it comes down on both the playing path and the
                // error path.
                parent.activity.hideProgress();
                
                // A null url also throws here and lands in the same catch, as does anything that
                // playUrl throws.
                if(!url.startsWith("http")) {
                    
                    throw new NullPointerException();
                    
                } else {
                    
                    parent.activity.playUrl(url);
                }
            } catch (Throwable t) {
                MessageUtil.showMessage(parent.activity.getApplicationContext(), parent.activity.getString(R.string.cmsg_movie_info_error));
            }
        }

        
        final VideoActivity.MyJavaScriptInterface parent;
        private final String url;
    }
