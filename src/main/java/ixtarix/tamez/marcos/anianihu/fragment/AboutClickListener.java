/*
 * Handles a tap on the about entry in a MainFragment submenu: it opens a new OK dialog from the
 * fragment's activity, then dismisses the submenu dialog it was given.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.app.AlertDialog;
import android.view.View;

import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

class AboutClickListener implements View.OnClickListener {
	final MainFragment target;

	private final AlertDialog dialog;
	AboutClickListener(MainFragment target, AlertDialog dialog) {
		this.target = target;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// If building the dialog throws, the error is swallowed and the submenu stays open,
		// because dismiss comes last.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(target.getActivity());
			// Shows AdConfig.about in a plain OK dialog, then closes the submenu behind it.
			builder.setMessage(AdConfig.about);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.show();
			dialog.dismiss();
		}
		catch(Throwable e) {}
	}
}
