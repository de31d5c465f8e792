package ixtarix.tamez.marcos.anianihu;

import android.content.DialogInterface;

/**
 * Button handler for the config error dialog; closes the intro activity.
 */
class FinishDialogListener2 implements DialogInterface.OnClickListener {
    final ConfigLoadCallback owner;

    FinishDialogListener2(ConfigLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
