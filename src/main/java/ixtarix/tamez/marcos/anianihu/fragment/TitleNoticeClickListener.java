/*
 * Builds the notice dialog from three static AdConfig values. The title and message are parsed as
 * HTML into centered TextViews, and whether appNoticeLinkUrl is null decides which buttons appear.
 * The link button's handler is a ConnectClickListener given this listener, through which the
 * fragment stays reachable.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

/**
 * Shows the notice in a dialog with an HTML title and message.
 */
class TitleNoticeClickListener implements View.OnClickListener {
  final TitleFragment fragment;

  TitleNoticeClickListener(TitleFragment titlefragment) {
    super();
    fragment = titlefragment;
  }

  public void onClick(View view) {
    try {
      // Both views are built from the fragment's activity. A click after the fragment has lost its
      // activity throws here, and the catch drops the click without a dialog.
      TextView title = new TextView(fragment.getActivity());
      title.setText(Html.fromHtml(AdConfig.appNoticeTitle));
      // The padding is 10 pixels, not dp, so it shrinks on denser screens.
      title.setPadding(10, 10, 10, 10);
      title.setGravity(Gravity.CENTER);

      TextView message = new TextView(fragment.getActivity());
      message.setText(Html.fromHtml(AdConfig.appNoticeMessage));
      message.setPadding(10, 10, 10, 10);
      message.setGravity(Gravity.CENTER);

      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
      builder.setCustomTitle(title);
      builder.setView(message);
      // Not cancelable, so the dialog closes only through its buttons.
      builder.setCancelable(false);
      // With no link there is a single dismiss button. With a link, one button opens it and
      // another closes the dialog.
      if (AdConfig.appNoticeLinkUrl == null) {
        builder.setPositiveButton("확인", null);
      }
      else {
        builder.setPositiveButton("연결", new ConnectClickListener(this));
        builder.setNegativeButton("닫기", null);
      }
      builder.show();
    }
    catch (Throwable ignore) {
    }
  }
}
