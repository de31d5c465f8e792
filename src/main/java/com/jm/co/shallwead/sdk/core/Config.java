package com.jm.co.shallwead.sdk.core;

/**
 * Fixed settings of the SDK.
 */
public final class Config {
	/** Name of the cache directory under the app's cache dir. */
	public static final String CACHE_DIR = "shallwead_cache";

	/** Key of the BufferCodec. */
	public static final String CACHE_KEY = "ShallWeAdCache";
}
