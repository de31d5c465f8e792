// Stand-in for the GCM client library's GCMRegistrar: keeps the registration id in the app's
// preferences. There is no Google service here to answer register(); the host delivers the
// registration intent to the GCMBaseIntentService, which stores the id.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

public final class GCMRegistrar {

	static final String PREFS = "com.google.android.gcm";
	static final String PERMISSION = "com.google.android.c2dm.permission.RECEIVE";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		// Only the API level is checked; the GCM library also requires the Google Services
		// Framework package.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException when the manifest does not ask for the GCM receive permission. */
	public static void checkManifest(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			// Only the RECEIVE permission request is checked; the GCM library also demands the
			// app's own C2D_MESSAGE permission and a receiver.
			if (info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(PERMISSION)) {
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		throw new IllegalStateException("Application does not define permission " + PERMISSION);
	}

	/** The stored registration id, "" when none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	/** Records the attempt (the sender ids); the answer comes as a REGISTRATION intent. */
	public static void register(Context context, String... senderIds) {
		prefs(context).edit().putString("senderIds", TextUtils.join(",", senderIds)).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
