/*
 * Runnable that calls the dismiss listener directly, so the caller's flow continues without a
 * dialog.
 */
package com.jm.co.shallwead.sdk;

import android.content.DialogInterface;

/**
 * Tells the caller of requestShortCutAd that no short-cut dialog is showing, as if one had been
 * dismissed (there is no dialog, so it gets null).
 */
final class ShortCutDismissRunnable implements Runnable {

	final DialogInterface.OnDismissListener listener;

	ShortCutDismissRunnable(final DialogInterface.OnDismissListener newListener) {
		listener = newListener;
	}

	@Override
	public final void run() {
		// A null listener is allowed and does nothing; the listener must accept a null dialog.
		if (null != listener) {
			listener.onDismiss(null);
		}
	}
}
