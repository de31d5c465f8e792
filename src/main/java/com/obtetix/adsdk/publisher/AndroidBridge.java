/*
 * Lets page script close the ad: setClose, exposed to JavaScript, posts adView.viewClose to the
 * Handler made in the constructor, so it runs on the constructing thread.
 */
package com.obtetix.adsdk.publisher;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class AndroidBridge {
	
	final AdView adView;

	private final Handler handler;

	public AndroidBridge(AdView adView) {
		this.handler = new Handler();

		this.adView = adView;
	}

	@JavascriptInterface
	public void setClose(String close) {
		this.handler.post(new Runnable() {
			public void run() {
				AndroidBridge.this.adView.viewClose();
			}
		});
	}
}
