/*
 * Client kinds a message can name; only AndroidApp exists.
 */
package com.jm.co.shallwead.sdk.protocol;

/**
 * The kind of client a message comes from.
 */
public enum Platform {
	AndroidApp
}
