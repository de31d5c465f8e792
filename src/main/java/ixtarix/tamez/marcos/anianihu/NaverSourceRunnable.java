/*
 * Posted by NaverSourceCallback with the first play URL it found; when run, it starts that URL on
 * the callback's activity.
 */
package ixtarix.tamez.marcos.anianihu;

class NaverSourceRunnable implements Runnable {
    
    NaverSourceRunnable(NaverSourceCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }
    
    @Override
    public void run() {
        callback.activity.playUrl(url);
    }
    
    final NaverSourceCallback callback;
    private final String url;
}
