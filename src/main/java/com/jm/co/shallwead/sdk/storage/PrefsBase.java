/*
 * Saves and restores a subclass's public instance fields by reflection: writeTo gathers them into
 * a HashMap and serializes it after a fixed header, and readFrom skips the header and sets fields
 * from the map.
 */
package com.jm.co.shallwead.sdk.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Prefs kept in a file: the subclass's public instance fields, whose values are Serializable. The
 * file is a 128-byte header naming the format, then the fields as a Java-serialized map of name to
 * value.
 */
public abstract class PrefsBase {
	private static final int HEADER_SIZE = 128;

	public void writeTo(final CacheFile stream) throws Exception {
		final HashMap values = new HashMap();
		for (final Field field : getClass().getFields()) {
			if (isPref(field)) {
				values.put(field.getName(), field.get(this));
			}
		}

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(values);
		out.close();

		final byte[] header = new byte[HEADER_SIZE];
		// The header holds this base class's name, zero-padded to 128 bytes; a name over 128 bytes
		// would make arraycopy throw.
		final byte[] name = PrefsBase.class.getName().getBytes("UTF-8");
		System.arraycopy(name, 0, header, 0, name.length);

		// Truncating also moves the file pointer back to 0, so the header lands at the start and
		// no old bytes remain.
		stream.raf.setLength(0);
		stream.write(header);
		stream.write(bytes.toByteArray());
	}

	/** Sets each field found in the file; fields the file lacks keep their values. */
	public void readFrom(final CacheFile stream) throws Exception {
		// A file shorter than the header gives a negative size and throws; the header itself is
		// skipped unread.
		final byte[] body = new byte[(int) (stream.raf.length() - HEADER_SIZE)];
		stream.raf.seek(HEADER_SIZE);
		stream.readFully(body);

		final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(body));
		final Map values = (Map) in.readObject();
		in.close();

		for (final Field field : getClass().getFields()) {
			if (isPref(field) && values.containsKey(field.getName())) {
				// A stored value of the wrong type for its field makes set throw
				// IllegalArgumentException.
				field.set(this, values.get(field.getName()));
			}
		}
	}

	private static boolean isPref(final Field field) {
		// The subclass may be package-private, which hides its public fields from this package.
		field.setAccessible(true);
		return !Modifier.isStatic(field.getModifiers());
	}
}
