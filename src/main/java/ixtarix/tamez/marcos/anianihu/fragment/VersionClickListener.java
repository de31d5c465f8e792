/*
 * Shows the installed version name as a message on each tap and closes the submenu; taps are
 * counted in MainFragment.submenuTapCount, and the fifth also shows a message dialog.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

class VersionClickListener implements View.OnClickListener {
	final MainFragment target;

	private final AlertDialog dialog;
	VersionClickListener(MainFragment target, AlertDialog dialog) {
		this.target = target;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		try {
			target.submenuTapCount++;
			PackageInfo packageInfo = target.getActivity().getPackageManager().getPackageInfo(target.getActivity().getPackageName(),PackageManager.GET_ACTIVITIES);
			android.custom.util.MessageUtil.showMessage(target.getActivity(), "Version : " + packageInfo.versionName);
			dialog.dismiss();
			
			if(target.submenuTapCount == 5) {
				AlertDialog.Builder builder = new AlertDialog.Builder(target.getActivity());
				builder.setMessage("감사합니다.");
				builder.setPositiveButton("확인", null);
				builder.show();
			}
			// Example: taps 1 to 5 raise the count to 5 and show the dialog; tap 6 raises it to 6
			// and resets it to 0, so the next dialog comes on tap 11.
			if(target.submenuTapCount > 5) { target.submenuTapCount = 0; }
		}
		catch(Throwable e) {}
	}
}
