/*
 * Supplies the Context that SdkCore and DeviceInfo read on each use.
 */
package com.jm.co.shallwead.sdk.core;

import android.content.Context;

/**
 * Gives the SDK the application context it works in.
 */
public interface ContextProvider {
	Context getContext();
}
