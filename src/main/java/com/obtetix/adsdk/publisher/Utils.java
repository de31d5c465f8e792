/*
 * Static helpers for the SDK: blank-string tests and defaults, a permission check, the device
 * language, advertising ID parameters, a cached WebView user agent, and string storage in
 * SharedPreferences.
 */
package com.obtetix.adsdk.publisher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {

	private static String userAgent = null;
	public static String apiVersion = "1.53";
	private static final String PREFS_NAME = "adsdk_publisher";

	public static boolean NVL(String str)
	{
		// Returns true when the string is null or empty, unlike nvl, which substitutes a default.
		if (str == null || "".equals(str))
		{
			return true;
		}

		return false;
	}

	public static boolean checkSelfPermission(String permission, Context context)
	{
		boolean result = false;

		try
		{
			// checkCallingOrSelfPermission counts the permission as granted when either the
			// calling process or this app holds it.
			if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			{
				result = true;
			}
		}
		catch (RuntimeException exception)
		{
			// a failing permission check counts as not granted
		}

		return result;
	}

	public static String getLanguage(Context context)
	{
		String localLanguage = null;
		try
		{
			localLanguage = context.getResources().getConfiguration().locale.getLanguage();
		}
		catch (Exception e)
		{
			// Locale.ENGLISH.toString() gives "en", the same form getLanguage returns.
			localLanguage = Locale.ENGLISH.toString();
		}
		return localLanguage;
	}

	public static Map<String, Object> getParams(Context context)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		try
		{
			// Blocks on Google Play services and throws when called on the main thread; any such
			// failure lands in the fallback below.
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			params.put("androidId", info.getId());
			params.put("limitTracking", Boolean.valueOf(info.isLimitAdTrackingEnabled()));
		}
		catch (Exception e)
		{
			params.put("androidId", "");
			params.put("limitTracking", Boolean.valueOf(false));
		}
		return params;
	}

	public static String getUserAgent(Context context)
	{
		// Cached after the first success; a null result is not cached, so a failed lookup is tried
		// again on the next call.
		if (userAgent != null)
		{
			return userAgent;
		}
		try
		{
			WebView webview = new WebView(context);
			WebSettings settings = webview.getSettings();
			userAgent = settings.getUserAgentString();
		}
		catch (Exception e)
		{
		}

		return userAgent;
	}

	public static String nvl(String str)
	{
		return nvl(str, "");
	}

	public static String nvl(String str, String withstr)
	{
		// The null check comes first, so equals is never called on null.
		if ((str == null) || (str.equals(""))) {
			return withstr;
		}
		return str;
	}

	/**
	 * Values are kept in the SDK's own SharedPreferences file.
	 */
	public static void putPreference(Context context, String key, String value)
	{
		// commit writes synchronously on the calling thread.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getPreference(Context context, String key, String defValue)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
