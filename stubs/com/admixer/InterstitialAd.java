// Stand-in for the AdMixer SDK's InterstitialAd. An ad service is not rebuilt here: there is no
// ad to give, so loading or showing reports onInterstitialAdFailedToReceive (posted to the main
// thread); stopInterstitial drops what is still pending.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	public static final int ERROR_NO_AD = 1;

	final Context context;
	AdInfo adInfo;
	private InterstitialAdListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial() {
		fail();
	}

	public void showInterstitial() {
		fail();
	}

	public void stopInterstitial() {
		handler.removeCallbacksAndMessages(null);
	}

	private void fail() {
		final InterstitialAdListener l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onInterstitialAdFailedToReceive(ERROR_NO_AD, "No ad", InterstitialAd.this);
			}
		});
	}
}
