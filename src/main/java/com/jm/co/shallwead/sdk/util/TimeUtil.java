/*
 * Wall-clock time source for the SDK, which changes if the device clock is set.
 */
package com.jm.co.shallwead.sdk.util;

public final class TimeUtil {
	/** The current time in ms since the epoch, the scale of File.lastModified. */
	public static long now() {
		return System.currentTimeMillis();
	}
}
