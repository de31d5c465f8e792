/*
 * Dialog button handler that finishes the intro activity, whichever button it is attached to.
 */
package ixtarix.tamez.marcos.anianihu;

import android.content.DialogInterface;

class IntroFinishListener implements DialogInterface.OnClickListener {
    final IntroActivity activity;

    IntroFinishListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
