/*
 * Runs on its own thread so the 3 s wait doesn't block the main thread, then hands any retry back
 * to the main handler.
 */
package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.core.SdkCore;
import com.jm.co.shallwead.sdk.logging.Logger;

/**
 * Checks 3 s after a deploy that the loaded view got attached, and posts the deploy again if it
 * still has no parent.
 */
final class BannerDeployWatchdog extends Thread {

	final BannerDeployRunnable deploy;

	BannerDeployWatchdog(final BannerDeployRunnable newDeploy) {
		deploy = newDeploy;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(3000);

			// A null view means nothing was loaded, so there is nothing to retry.
			if (null != deploy.banner.deployedView && null == deploy.banner.deployedView.getParent()) {
				SdkCore.getHandler().post(deploy);
			}
		} catch (final Throwable t) {
			Logger.error(t);
		}
	}
}
