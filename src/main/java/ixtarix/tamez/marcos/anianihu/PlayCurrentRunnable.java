/*
 * Posted task that plays the path stored in the activity's current volumeInfo as it is, without
 * any page lookup.
 */
package ixtarix.tamez.marcos.anianihu;

class PlayCurrentRunnable implements Runnable {
        
        PlayCurrentRunnable(VideoActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void run() {
            activity.playUrl(activity.volumeInfo.getPath());
        }
        
        final VideoActivity activity;
    }
