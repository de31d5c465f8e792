/*
 * Reads this app's versionCode and checks for other packages through PackageManager, turning its
 * NameNotFoundException into 0 or false instead of passing it on.
 */
package android.appinfo.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version of this app, and whether other packages are installed.
 */
public class VersionCodeUtil {

	/** This app's versionCode, or 0 when it can't be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Whether this app's versionCode equals the given one. */
	public static boolean matches(Context context, String versionCode) {
		// Compares as text: "12" matches 12, "012" does not, and a null argument never matches.
		return String.valueOf(getVersionCode(context)).equals(versionCode);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Only whether the lookup succeeds matters; the returned info is dropped.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
