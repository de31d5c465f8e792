/*
 * Output interface that OutputWriter implements; any implementation may throw IOException from
 * each write.
 */
package com.jm.co.shallwead.sdk.output;

import java.io.IOException;

/**
 * Takes a payload's field names and values as FieldWriter writes them.
 */
public interface FieldSink {
	void writeInt(int value) throws IOException;

	void writeLong(long value) throws IOException;

	void writeBoolean(boolean value) throws IOException;

	void writeString(String value) throws IOException;

	void write(byte[] value) throws IOException;
}
