/*
 * Media controller that sends the Back key to the video activity's onBackPressed and consumes the
 * key, so Back reaches the activity rather than the controller's own handling. All other keys go
 * to the default handling.
 */
package ixtarix.tamez.marcos.anianihu;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

class VideoMediaController extends MediaController {
    final VideoActivity activity;

    VideoMediaController(VideoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            activity.onBackPressed();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
