/*
 * Binary writer over a DataOutputStream; callers reach stream directly to flush it, as DeviceInfo
 * does.
 */
package com.jm.co.shallwead.sdk.output;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes values to a stream in big-endian binary. Byte arrays and strings (UTF-8) are prefixed with
 * their length as an int, -1 for null.
 */
public class OutputWriter implements FieldSink {
	public final DataOutputStream stream;

	public OutputWriter(final OutputStream out) {
		stream = new DataOutputStream(out);
	}

	public void writeInt(final int value) throws IOException {
		stream.writeInt(value);
	}

	public void writeLong(final long value) throws IOException {
		stream.writeLong(value);
	}

	public void writeBoolean(final boolean value) throws IOException {
		stream.writeBoolean(value);
	}

	public void writeString(final String value) throws IOException {
		// A null string goes out as -1 and an empty one as length 0, so readers can tell them
		// apart.
		write(null == value ? null : value.getBytes("UTF-8"));
	}

	public void write(final byte[] value) throws IOException {
		if (null == value) {
			stream.writeInt(-1);
		} else {
			// The bytes "hi" come out as 00 00 00 02 68 69.
			stream.writeInt(value.length);
			stream.write(value);
		}
	}

	public void close() throws IOException {
		// Closing also closes the wrapped stream.
		stream.close();
	}
}
