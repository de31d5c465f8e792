// Stand-in for the AdMixer SDK's AdInfo: the app key and test flag an ad request is made with.
package com.admixer;

public class AdInfo {

	final String appKey;
	boolean testMode;

	public AdInfo(String appKey) {
		this.appKey = appKey;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
