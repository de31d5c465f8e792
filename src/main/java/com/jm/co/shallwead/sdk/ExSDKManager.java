/*
 * Loading thread for the external SDK, plus stub accessors: load starts the thread under a timer,
 * run ends at once and cancels that timer, and every getter returns null or false, so callers must
 * cope with having no loader, view or receiver.
 */
package com.jm.co.shallwead.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.jm.co.shallwead.sdk.core.SdkCore;
import com.jm.co.shallwead.sdk.logging.Logger;

import java.io.File;
import java.util.Timer;

import dalvik.system.DexClassLoader;

/**
 * Manages the external AdLivo SDK, which gives the banner and full-screen views, the short-cut ad
 * and the receiver. That SDK is an ad service that cannot be had here: the loading thread finds
 * none, so there is no loader, view or receiver and no short-cut is shown.
 */
final class ExSDKManager extends Thread {

	/** The current loading thread; ExSDKManagerTimeoutTask ends it if it runs too long. */
	static ExSDKManager instance = null;

	/**
	 * Shared by load and stopTimerTask; both are synchronized on the class, so they never race on
	 * it.
	 */
	private static Timer timer = null;

	/** Starts the loading thread under a 30 s timeout. */
	static synchronized void load() {
		instance = new ExSDKManager();
		// A daemon Timer, so a pending timeout doesn't keep the process alive.
		timer = new Timer(true);
		// Scheduled before start, so even a run that stalls at once is covered; 30 * 1000 is
		// 30,000 ms.
		timer.schedule(new ExSDKManagerTimeoutTask(instance), 30 * 1000);
		instance.start();
	}

	static synchronized void stopTimerTask() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public final void run() {
		Logger.debug("ExSDKManager] no external SDK");
		// Cancelling the Timer drops the pending timeout task, so it never fires after a normal
		// run.
		stopTimerTask();
	}

	/** Where the SDK's version files and global prefs live. */
	static File getAdLivoVerDir() {
		return ShallWeAd.getSavedContext().getDir("adlivo", Context.MODE_PRIVATE);
	}

	static File getAdLivoCacheDir() {
		return SdkCore.getCacheDir();
	}

	static DexClassLoader getLoader() {
		return null;
	}

	static BroadcastReceiver getReceiver() {
		return null;
	}

	static View loadBannerView(final Context context, final ShallWeAdBannerListener listener) {
		return null;
	}

	static View loadActivityView(final Activity activity) {
		return null;
	}

	/** @return whether a short-cut ad was shown */
	static boolean showShortCut(final Activity activity, final DialogInterface.OnDismissListener listener) {
		return false;
	}
}
