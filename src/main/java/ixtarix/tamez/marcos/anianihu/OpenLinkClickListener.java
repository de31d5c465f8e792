/*
 * Dialog button handler that opens the notice link from AdConfig in a viewing app, started from
 * the main activity.
 */
package ixtarix.tamez.marcos.anianihu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

class OpenLinkClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    OpenLinkClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent noticeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.appNoticeLinkUrl));
            // NEW_TASK combined with MULTIPLE_TASK starts the viewer in its own task. Any failure,
            // such as a null URL or no matching app, is dropped.
            noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(noticeIntent);
        } catch (Throwable e) {
        }
    }
}
