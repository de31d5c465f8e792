// Stand-in for the AdMixer SDK's AdViewListener: banner events.
package com.admixer;

public interface AdViewListener {

	void onClickedAd(String adapterName, AdView adView);

	void onFailedToReceiveAd(int errorCode, String message, AdView adView);

	void onReceivedAd(String adapterName, AdView adView);
}
