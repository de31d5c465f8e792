package com.jm.co.shallwead.sdk;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.jm.co.shallwead.sdk.logging.Logger;

/**
 * 로드된 광고 뷰를 배너에 붙이는 처리
 */
final class BannerDeployRunnable implements Runnable {

	final ShallWeAdBanner banner;

	BannerDeployRunnable(final ShallWeAdBanner newBanner) {
		banner = newBanner;
	}

	@Override
	public final void run() {
		ShallWeAdBanner.log("tryDeployExSDKBanner deploy " + banner.deployedView);

		// The old view is removed only when a new one is about to be attached, so the banner is
		// not left empty between loads.
		if (null != banner.previousView) {
			banner.removeView(banner.previousView);
			banner.previousView = null;
		}

		if (null != banner.deployedView) {
			new BannerDeployWatchdog(BannerDeployRunnable.this).start();

			try {
				// Added only when the view has no parent, so a repeated post does not attach it
				// twice. It is centered at ad size.
				if (null == banner.deployedView.getParent()) {
					final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ShallWeAd.getAdWidth(), ShallWeAd.getAdHeight(), Gravity.CENTER);

					banner.addView(banner.deployedView, layoutParams);
				}
			} catch (final Throwable t) {
				Logger.error(t);
			}

		}
	}
}
