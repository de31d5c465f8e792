/*
 * Swaps in BannerAdContoller for refreshing and BannerAndroidBridge as the page's script object,
 * keeps AdView's request and display unchanged, and exposes close to callers.
 */
package com.obtetix.adsdk.publisher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AdView's request and display, refreshed by a BannerAdContoller and closed through a
 * BannerAndroidBridge.
 */
public class BannerAdView extends AdView {
	private BannerAdContoller bannerAdContoller;

	public BannerAdView(Context context) {
		super(context);
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	void viewAd(boolean visible) {
		// This class keeps its own controller field, so AdView's adContoller stays null; the first
		// call with visible=true creates it.
		if (bannerAdContoller == null) {
			if (!visible) return;
			bannerAdContoller = new BannerAdContoller(this);
		}
		bannerAdContoller.viewAd(visible);
	}

	@Override
	void closeAd() {
		if (bannerAdContoller != null) bannerAdContoller.closeAd();
	}

	@Override
	Object createBridge() {
		return new BannerAndroidBridge(this);
	}

	public void close() {
		viewClose();
	}
}
