/*
 * Closes the YouTubeActivity when its dialog button is pressed; YouTubeActivity attaches it to the
 * OK button of its initialization-failure dialog.
 */
package ixtarix.tamez.marcos.anianihu;

import android.content.DialogInterface;

class FinishDialogListener
implements android.content.DialogInterface.OnClickListener {
    
    FinishDialogListener(YouTubeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.finish();
        } catch (Throwable t) {
        }
    }

    
    final YouTubeActivity activity;
}
