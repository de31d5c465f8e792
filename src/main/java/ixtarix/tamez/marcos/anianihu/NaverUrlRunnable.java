/*
 * Posted by NaverJsonCallback; it reaches the activity through two parent links and plays the
 * stored URL.
 */
package ixtarix.tamez.marcos.anianihu;

class NaverUrlRunnable implements Runnable {
    
    NaverUrlRunnable(NaverJsonCallback parent, String url) {
        this.parent = parent;
        this.url = url;
    }
    
    @Override
    public void run() {
        parent.parent.activity.playUrl(url);
    }

    
    final NaverJsonCallback parent;
    private final String url;
}
