package com.jm.co.shallwead.sdk.f;

/**
 * The kind of client a message comes from.
 */
public enum Platform {
	AndroidApp
}
