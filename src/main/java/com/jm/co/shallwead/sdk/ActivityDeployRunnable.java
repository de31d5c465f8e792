package com.jm.co.shallwead.sdk;

final class ActivityDeployRunnable implements Runnable {

	/**
	 * The m activity.
	 */
	final ShallWeAdActivity activity;

	ActivityDeployRunnable(final ShallWeAdActivity newActivity) {
		activity = newActivity;
	}

	@Override
	public final void run() {
		// Runs on the SdkCore handler. A null view finishes the activity, while a loaded one sets
		// isActivityReady to stop the retry loop.
		activity.adView = ExSDKManager.loadActivityView(activity);

		ShallWeAdActivity.log("mActivity: " + activity.adView);
		if (null == activity.adView) {
			activity.finish();
		} else {
			activity.isActivityReady = true;
		}
	}
}
