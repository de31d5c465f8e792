/*
 * Handles the submenu's contact button. It opens a mail composer from a mailto URI. The subject is
 * the app name, a fixed text and the installed version name in brackets. The dialog is closed
 * afterwards.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import ixtarix.tamez.marcos.anianihu.R;

class ContactMailClickListener implements View.OnClickListener {
	final MainFragment target;

	private final AlertDialog dialog;
	ContactMailClickListener(MainFragment target, AlertDialog dialog) {
		this.target = target;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			Uri uri = Uri.parse("mailto:support@contact.example");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			
			PackageInfo packageInfo = target.getActivity().getPackageManager().getPackageInfo(target.getActivity().getPackageName(),PackageManager.GET_ACTIVITIES);
			intent.putExtra(Intent.EXTRA_SUBJECT, target.getString(R.string.capp_name) + " 문의 [" + packageInfo.versionName + "]");
			target.startActivity(intent);
			// Reached only if startActivity returned; when no app handles the mail intent, the
			// exception is swallowed and the submenu dialog stays open.
			dialog.dismiss();
		}
		catch(Throwable e) {}
	}
}
