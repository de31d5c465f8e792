/*
 * Shares the app's download link from the submenu. It builds a plain-text send intent and looks
 * for an installed target whose package name contains the matched text. If one is found it sends
 * straight to that app; otherwise it opens the system chooser. The dialog is dismissed only after
 * an activity starts.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;

import ixtarix.tamez.marcos.anianihu.R;
import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

class ShareClickListener implements View.OnClickListener {
	final MainFragment target;

	private final AlertDialog dialog;
	ShareClickListener(MainFragment target, AlertDialog dialog) {
		this.target = target;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		try {
			String appTitle = "[" + target.getString(R.string.capp_name) + "]\n";
			// AdConfig.dnUrl is used when set; otherwise the store details link is built from this
			// app's package name.
			String message = (AdConfig.dnUrl != null) ? AdConfig.dnUrl : String.format("http://market.android.com/details?id=%s", target.getActivity().getPackageName());
			PackageManager pm = target.getActivity().getPackageManager();
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, appTitle);
			emailIntent.putExtra(Intent.EXTRA_TEXT, message);
	        // Flags 0 returns every matching activity, not only those marked as defaults.
	        List<ResolveInfo> resInfos = pm.queryIntentActivities(emailIntent, 0);
	        Intent waIntent = null;
			// prefer sharing directly through KakaoTalk when it is installed
			for(int i=0; i<resInfos.size(); i++) {
				ResolveInfo ri = resInfos.get(i);
				String pn = ri.activityInfo.packageName;
				if(pn.contains("kakao.talk")) {
					waIntent = new Intent();
		            waIntent.setComponent(new ComponentName(pn, ri.activityInfo.name));
		            waIntent.setAction(Intent.ACTION_SEND);
		            waIntent.setType("text/plain");
		            // The direct intent gets no subject extra, so the bracketed title and the link
		            // are joined into the text: "[Name]\n" followed by the link.
		            waIntent.putExtra(Intent.EXTRA_TEXT, appTitle + message);
		            break;
				}
			}
			if(waIntent != null) target.startActivity(waIntent);
			else target.startActivity(Intent.createChooser(emailIntent, appTitle));
			dialog.dismiss();
		}
		catch(Throwable e) {}
	}
}
