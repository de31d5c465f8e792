package com.jm.co.shallwead.sdk;

final class ActivityFinishRunnable implements Runnable {

	@Override
	public final void run() {
		// Clears the listener after calling it, so onFinish runs once per listener.
		if (null != ShallWeAd.activityListener) {
			ShallWeAd.activityListener.onFinish();
			ShallWeAd.activityListener = null;
		}
	}
}
