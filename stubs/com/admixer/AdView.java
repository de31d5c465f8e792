// Stand-in for the AdMixer SDK's banner AdView. An ad service is not rebuilt here: there is no ad
// to give, so once the banner has an AdInfo and a listener it reports onFailedToReceiveAd (posted
// to the main thread).
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class AdView extends RelativeLayout {

	public static final int ERROR_NO_AD = 1;

	final Map<String, String> adapterOptions = new HashMap<String, String>();
	AdInfo adInfo;
	private AdViewListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapterOption(String adapterName, String key, String value) {
		adapterOptions.put(adapterName + "." + key, value);
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
		requestAd();
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
		requestAd();
	}

	private void requestAd() {
		final AdViewListener l = listener;
		if (adInfo == null || l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onFailedToReceiveAd(ERROR_NO_AD, "No ad", AdView.this);
			}
		});
	}
}
