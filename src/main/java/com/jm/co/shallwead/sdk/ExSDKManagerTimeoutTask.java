package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.logging.Logger;

import java.util.TimerTask;

/**
 * The Class ExSDKManagerTimeoutTask.
 */
final class ExSDKManagerTimeoutTask extends TimerTask {

	/**
	 * 외부 광고 SDK Manager
	 */
	private ExSDKManager manager = null;

	public ExSDKManagerTimeoutTask(final ExSDKManager timeOutAgent) {
		manager = timeOutAgent;
	}

	@Override
	public final void run() {
		// Acts only if the manager it was scheduled for is still the current one, leaving a newer
		// manager alone. join() waits for that thread to end before the timer is stopped.
		if (null != ExSDKManager.instance && ExSDKManager.instance == manager) {
			manager.stop();
			manager.interrupt();
			try {
				manager.join();
			} catch (final Throwable t) {
				Logger.error(t);
			}

			ExSDKManager.stopTimerTask();
		}
	}
}
