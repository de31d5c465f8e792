/*
 * Runs a cache Call on a worker thread through ShallWeAd.sendMessage; afterwards its callback,
 * such as DownloadCallback, reads call.
 */
package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.protocol.Call;
import com.jm.co.shallwead.sdk.worker.Worker;

/**
 * Sends a cache file request in the background; the reply stays in the call.
 */
final class DownloadWorker extends Worker {

	final Call call;

	DownloadWorker(final Call newCall) {
		call = newCall;
	}

	@Override
	protected boolean work() {
		return ShallWeAd.sendMessage(call);
	}
}
