/*
 * Base class marking what ObjectSerializer may write; subclasses opt into block encoding by
 * overriding isBuffered.
 */
package com.jm.co.shallwead.sdk.payload;

/**
 * Something ObjectSerializer writes: its public fields.
 */
public abstract class Payload {
	/** Number of fields left out of the output because their names lack the tag. */
	public static int skippedFields = 0;

	/**
	 * synchronized, so counts from several threads are not lost.
	 */
	public static synchronized void onFieldSkipped() {
		skippedFields++;
	}

	/** Whether the fields are written as one encoded block rather than one by one. */
	public boolean isBuffered() {
		return false;
	}
}
