/*
 * Callback for DownloadWorker that hands a successful call, reply included, to
 * Manager_Cache.saveReply.
 */
package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.worker.Worker;

/**
 * Stores a DownloadWorker's reply in the cache when its request succeeded.
 */
final class DownloadCallback implements Worker.Callback {

	@Override
	public void onFinished(final Worker worker, final boolean success) {
		if (success) {
			// The cast fails for any other Worker type.
			Manager_Cache.saveReply(((DownloadWorker) worker).call);
		}
	}
}
