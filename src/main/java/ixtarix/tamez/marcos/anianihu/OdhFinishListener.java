/*
 * Dialog button handler that finishes the ODHActivity screen and ignores which button was pressed.
 */
package ixtarix.tamez.marcos.anianihu;

import android.content.DialogInterface;

class OdhFinishListener implements DialogInterface.OnClickListener {
    final ODHActivity activity;

    OdhFinishListener(ODHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
