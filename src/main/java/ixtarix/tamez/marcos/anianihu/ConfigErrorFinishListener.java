/*
 * Dialog button handler that finishes the activity held by its ConfigLoadCallback owner, whichever
 * button was pressed, since which is ignored.
 */
package ixtarix.tamez.marcos.anianihu;

import android.content.DialogInterface;

/**
 * Button handler for the config error dialog; closes the intro activity.
 */
class ConfigErrorFinishListener implements DialogInterface.OnClickListener {
    final ConfigLoadCallback owner;

    ConfigErrorFinishListener(ConfigLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
