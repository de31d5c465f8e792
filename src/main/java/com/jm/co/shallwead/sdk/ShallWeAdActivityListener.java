/*
 * Callback the app implements to learn that the full-screen ad activity closed.
 */
package com.jm.co.shallwead.sdk;

/**
 * 전면 광고 Activity가 종료되면 호출되는 리스너 입니다.
 */
public interface ShallWeAdActivityListener {
	void onFinish();
}
