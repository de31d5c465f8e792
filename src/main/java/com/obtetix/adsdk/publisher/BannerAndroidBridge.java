/*
 * Exposes setClose to the banner's page script and forwards it as bannerAdView.close, posted
 * through a Handler bound to the constructing thread's Looper rather than run on the JavaScript
 * bridge thread.
 */
package com.obtetix.adsdk.publisher;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class BannerAndroidBridge {
	
	final BannerAdView bannerAdView;

	private final Handler handler;

	public BannerAndroidBridge(BannerAdView bannerAdView) {
		this.handler = new Handler();

		this.bannerAdView = bannerAdView;
	}

	@JavascriptInterface
	public void setClose(String close) {
		this.handler.post(new Runnable() {
			public void run() {
				BannerAndroidBridge.this.bannerAdView.close();
			}
		});
	}
}
