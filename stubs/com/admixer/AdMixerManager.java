// Stand-in for the AdMixer SDK's AdMixerManager: keeps each ad network adapter's default app code.
package com.admixer;

import java.util.HashMap;
import java.util.Map;

public class AdMixerManager {

	private static final AdMixerManager instance = new AdMixerManager();

	final Map<String, String> appCodes = new HashMap<String, String>();

	public static AdMixerManager getInstance() {
		return instance;
	}

	public void setAdapterDefaultAppCode(String adapterName, String appCode) {
		appCodes.put(adapterName, appCode);
	}
}
