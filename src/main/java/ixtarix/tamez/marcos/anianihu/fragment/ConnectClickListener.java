/*
 * Dialog button handler that opens the app-notice link from AdConfig in whichever app handles a
 * view intent. It starts the activity through the fragment held by its owning notice listener.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

class ConnectClickListener implements DialogInterface.OnClickListener {
  final TitleNoticeClickListener owner;

  ConnectClickListener(TitleNoticeClickListener noticeClickListener) {
    super();
    owner = noticeClickListener;
  }

  public void onClick(DialogInterface dialog, int which) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.appNoticeLinkUrl));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      // If no app can handle the link, startActivity throws and the empty catch leaves the click
      // with no effect.
      owner.fragment.startActivity(intent);
    }
    catch (Throwable ignore) {
    }
  }
}
