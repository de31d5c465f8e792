/*
 * Carries a video URL found by HdSdSourceCallback and, once posted to the video view, hands it to
 * the activity's playUrl.
 */
package ixtarix.tamez.marcos.anianihu;

class HdSdSourceRunnable implements Runnable {
    
    HdSdSourceRunnable(HdSdSourceCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }
    
    @Override
    public void run() {
        callback.activity.playUrl(url);
    }
    
    final HdSdSourceCallback callback;
    private final String url;
}
