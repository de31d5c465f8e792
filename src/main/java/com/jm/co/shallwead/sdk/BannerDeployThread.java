package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.core.SdkCore;
import com.jm.co.shallwead.sdk.logging.Logger;

/**
 * <p>배너 광고 뷰를 로드하고, 실패하면 다시 시도하는 Thread</p>
 */
final class BannerDeployThread extends Thread {

	final ShallWeAdBanner banner;

	BannerDeployThread(final ShallWeAdBanner newBanner) {
		banner = newBanner;
	}

	@Override
	public final void run() {
		try {
			// Interrupts from stopDeployThread are checked between steps, so a replaced thread
			// leaves the banner alone.
			if (!isInterrupted()) {
				Manager_Image.acquire_AssetDrawable(banner, "assets/adlivo/btn_banner_n.png");

				ShallWeAdBanner.log("tryDeployExSDKBanner StartAA " + banner.deployCount);

				// Retries wait 3 s, but the first attempt after deployBanner does not.
				if (banner.deployCount > 0) {
					Thread.sleep(3000);
				}

				banner.deployCount++;

				if (!isInterrupted()) {
					boolean isDeployed = false;

					ShallWeAdBanner.log("tryDeployExSDKBanner Start");

					try {
						// An attached old view is kept in previousView so BannerDeployRunnable can
						// remove it when the new one is attached.
						if (null != banner.deployedView && banner.indexOfChild(banner.deployedView) >= 0) {
							banner.previousView = banner.deployedView;
						}

						if (isInterrupted()) {
							return;
						}

						banner.deployedView = ExSDKManager.loadBannerView(banner.getContext(), banner);

						if (isInterrupted()) {
							return;
						}

						if (null != banner.deployedView) {
							isDeployed = true;
							// Attaching happens on the handler thread; this thread only loads.
							SdkCore.getHandler().post(banner.deployRunnable);
						}
					} catch (final Throwable t) {
						Logger.error(t);
					}

					if (!isInterrupted()) {
						ShallWeAdBanner.log("tryDeployExSDKBanner End " + isDeployed);

						// On success the banner clears its thread and isDeployed, so the next
						// visible event or context change can redeploy. On failure it keeps
						// retrying every 3 s until interrupted.
						if (isDeployed) {
							banner.deployThread = null;
							banner.isDeployed = false;
						} else {
							banner.startDeployThread();
						}
					}
				}
			}
		} catch (final Throwable t) {
			// An interrupt during the sleep ends here and clears isDeployed.
			banner.isDeployed = false;
		}
	}
}
