/*
 * Checks from the submenu whether the installed version is current. A version code equal to
 * AdConfig.lastVersionCode shows an up-to-date message. Any other result, including a failure
 * while reading the code, shows a notice and opens the download page.
 */
package ixtarix.tamez.marcos.anianihu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

class UpdateClickListener implements View.OnClickListener {
	final MainFragment target;

	UpdateClickListener(MainFragment target) {
		this.target = target;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// Any mismatch with AdConfig.lastVersionCode, older or newer, counts as outdated.
			int versionCode = android.appinfo.util.VersionCodeUtil.getVersionCode(target.getActivity());
			// an outdated version is routed to the catch block, which opens the download page
			if(versionCode != AdConfig.lastVersionCode) { throw new IllegalAccessException(); }
			android.custom.util.MessageUtil.showMessage(target.getActivity(), "최신 버전 입니다.");
		}
		catch(Throwable e) {
			android.custom.util.MessageUtil.showMessage(target.getActivity(), "최신 버전 다운로드 페이지로 이동합니다.");
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			// Same link rule as sharing: AdConfig.dnUrl when set, else the store link for this
			// package.
			String url = (AdConfig.dnUrl != null) ? AdConfig.dnUrl : String.format("http://market.android.com/details?id=%s", target.getActivity().getPackageName());
			Uri myUri = Uri.parse(url);
			// The two flags are separate bits, so adding them equals OR-ing them.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myIntent.setData(myUri);
			target.startActivity(myIntent);
		}
	}
}
