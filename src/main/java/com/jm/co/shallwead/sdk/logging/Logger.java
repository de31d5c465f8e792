/*
 * Static wrappers over android.util.Log; info and error always write, while debug checks
 * SdkCore.debug on every call, so a later init changes it.
 */
package com.jm.co.shallwead.sdk.logging;

import android.util.Log;

import com.jm.co.shallwead.sdk.core.SdkCore;

/**
 * The SDK's log, written to android.util.Log under one tag. Debug lines are written only for the
 * apps SdkCore was started in debug mode for.
 */
public final class Logger {
	private static final String TAG = "ShallWeAd";

	public static void debug(final String s) {
		if (SdkCore.debug) {
			Log.d(TAG, s);
		}
	}

	public static void debug(final Throwable t) {
		if (SdkCore.debug) {
			// Passing t makes Log append its stack trace.
			Log.d(TAG, String.valueOf(t), t);
		}
	}

	public static void info(final String s) {
		Log.i(TAG, s);
	}

	public static void error(final Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
