package com.jm.co.shallwead.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jm.co.shallwead.sdk.core.SdkCore;
import com.jm.co.shallwead.sdk.logging.Logger;

import java.lang.reflect.Method;

/**
 * 전면 광고를 넣기 위한 클래스 입니다.<br>
 * 따라서, 액비티비가 전면에 나타나는 이벤트를 통해 SDK는 광고를 노출합니다.
 *
 */
public class ShallWeAdActivity extends Activity implements Runnable {

	/** 로드된 광고 뷰. */
	View adView = null;
	
	/** The m thread. */
	private Thread thread = null;

	/** 광고 로드 시도 횟수를 세는 변수. */
	private int runCount = 0;

	/** The is well constructed. */
	boolean isActivityReady = false;

	/**
	 * 광고 모듈 로깅 함수
	 */
	/* package */static void log(final String s) {
		Logger.debug("ShallWeAdActivity] " + s);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		log("finish " + this);

		// finish() can run more than once, from onStop and from the load loop. The listener is
		// cleared after its first call, so it is notified only once.
		ShallWeAd.notifyListenerFinish();

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		log("onBackPressed " + adView);
		// With no ad view loaded, the back press is consumed and nothing happens.
		if (adView != null) {
			boolean goBack = false;
			try {
				// The ad view may expose goBack() returning Boolean, where true means it handled
				// the press. Any reflection failure counts as false.
				final Method inviteMethod_AddMethod = adView.getClass().getMethod("goBack");
				goBack = (Boolean) inviteMethod_AddMethod.invoke(adView);
			} catch (final Throwable e) {
			}

			if (!goBack) {
				super.onBackPressed();
			} else {
				return;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(bundle);

		log("onCreate");

		thread = new Thread(this);
		thread.start();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		log("onPause aaa " + this);

		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		log("onStop " + this);

		// Leaving the foreground always ends the ad.
		finish();

		super.onStop();
	}

	/**
	 * 5초 간격으로 최대 3번 광고 뷰 로딩을 시도합니다.<br>
	 * 세 번째 시도 후에는 Activity를 종료합니다.<br>
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			// The first pass runs immediately, and each later pass waits 5 s on a fresh thread.
			if (runCount > 0)
				Thread.sleep(5000);
			log("mIsWellConstructed: " + isActivityReady);

			if (isActivityReady == false) {

				// Each pass posts a load to the handler. The third pass finishes the activity
				// right after posting, and a pass that finds isActivityReady set ends the loop.
				runCount++;

				ShallWeAd.initialize(this);

				log("Start");

				try {
					SdkCore.getHandler().post(new ActivityDeployRunnable(this));
				} catch (final Throwable t) {
					Logger.error(t);
				}

				if (runCount > 2) {
					finish();
					thread = null;
				} else {
					thread = new Thread(this);
					thread.start();
				}
			}
		} catch (final InterruptedException e) {
			Logger.error(e);
		}
	}
}
