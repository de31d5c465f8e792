/*
 * Cache-file request that overrides AdMessage to allow slave servers and buffered encoding;
 * DownloadWorker sends it.
 */
package com.jm.co.shallwead.sdk.protocol;

/**
 * A request for a cache file: the file's type and key and the local copy's time (-1 when none).
 * Slave servers serve such files too, and the request is sent encoded.
 */
public class Call extends AdMessage {
	/**
	 * All request fields start empty, as 0, null or -1, until the caller fills them.
	 */
	public int Call_ZZ_JarVersion = 0;
	public String Call_ZZ_AppKey = null;
	public int Call_CacheType = 0;
	public String Call_CacheKey = null;
	public long Call_LocalLastModified = -1L;
	public int Call_DeviceWidth = 0;

	@Override
	public boolean canCallToSlave() {
		return true;
	}

	@Override
	public boolean isBuffered() {
		return true;
	}
}
