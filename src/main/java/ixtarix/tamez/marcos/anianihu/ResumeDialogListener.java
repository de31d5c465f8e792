/*
 * Resumes playback from a saved session: clicking the dialog button it is attached to seeks the
 * video view to the session's stored position.
 */
package ixtarix.tamez.marcos.anianihu;

import android.content.DialogInterface;

import ixtarix.tamez.marcos.anianihu.SettingsModels.PlaySession;

// resume dialog listener
class ResumeDialogListener
implements android.content.DialogInterface.OnClickListener {
    
    ResumeDialogListener(VideoActivity activity, PlaySession info) {
        this.activity = activity;
        this.info = info;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is not checked, so every button given this listener seeks.
        activity.videoView.seekTo(info.getPosition());
    }
    
    final VideoActivity activity;
    private final PlaySession info;
}
