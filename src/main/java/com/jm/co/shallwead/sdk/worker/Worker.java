/*
 * Worker subclasses implement work; run calls it once on the new thread and reports the result to
 * the callback.
 */
package com.jm.co.shallwead.sdk.worker;

import com.jm.co.shallwead.sdk.logging.Logger;

/**
 * A thread that does one job and then tells its callback whether the job succeeded.
 */
public abstract class Worker extends Thread {

	public interface Callback {
		void onFinished(Worker worker, boolean success);
	}

	private Callback callback = null;

	/**
	 * Set it before start(): the field is not volatile, and Thread.start makes earlier writes
	 * visible to run.
	 */
	public void setCallback(final Callback newCallback) {
		callback = newCallback;
	}

	/** The job; true on success. A thrown error counts as failure. */
	protected abstract boolean work() throws Exception;

	@Override
	public final void run() {
		boolean success = false;
		try {
			success = work();
		} catch (final Throwable t) {
			Logger.error(t);
		}

		if (null != callback) {
			// The callback runs on the worker thread, not on the caller's.
			callback.onFinished(this, success);
		}
	}
}
