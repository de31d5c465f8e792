/*
 * Callback the app implements; isShow tells whether a banner was shown.
 */
package com.jm.co.shallwead.sdk;

/**
 * 배너 노출 결과를 받는 리스너 입니다.
 */
public interface ShallWeAdBannerListener {
	void onShowBannerResult(boolean isShow);
}
