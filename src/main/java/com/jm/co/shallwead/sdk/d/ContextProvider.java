package com.jm.co.shallwead.sdk.d;

import android.content.Context;

/**
 * Gives the SDK the application context it works in.
 */
public interface ContextProvider {
	Context getContext();
}
