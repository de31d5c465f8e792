// Stand-in for the AdMixer SDK's InterstitialAdListener: interstitial events.
package com.admixer;

public interface InterstitialAdListener {

	void onInterstitialAdClosed(InterstitialAd ad);

	void onInterstitialAdFailedToReceive(int errorCode, String message, InterstitialAd ad);

	void onInterstitialAdReceived(String adapterName, InterstitialAd ad);

	void onInterstitialAdShown(String adapterName, InterstitialAd ad);

	void onLeftClicked(String adapterName, InterstitialAd ad);

	void onRightClicked(String adapterName, InterstitialAd ad);
}
