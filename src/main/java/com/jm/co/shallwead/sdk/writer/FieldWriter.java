/*
 * Serializes one reflected field of a payload into a FieldSink: the field name always goes first
 * as a string, then the value through the sink call that matches the field's declared type, so a
 * reader must expect that name-then-value order.
 */
package com.jm.co.shallwead.sdk.writer;

import com.jm.co.shallwead.sdk.output.FieldSink;
import com.jm.co.shallwead.sdk.payload.Payload;

import java.lang.reflect.Field;

/**
 * Writes one field of a payload: its name, then its value by type (int, long, boolean, byte[]; any
 * other value as its text, null as a null string).
 */
public final class FieldWriter {
	public static void writeField(final Payload payload, final Field field, final FieldSink sink) {
		try {
			final Object value = field.get(payload);
			// The declared type picks the branch, not the runtime value, so a boxed Integer or
			// Long field falls to the text branch and is written with String.valueOf.
			final Class type = field.getType();

			sink.writeString(field.getName());
			if (int.class == type) {
				sink.writeInt((Integer) value);
			} else if (long.class == type) {
				sink.writeLong((Long) value);
			} else if (boolean.class == type) {
				sink.writeBoolean((Boolean) value);
			} else if (byte[].class == type) {
				sink.write((byte[]) value);
			} else {
				sink.writeString(null == value ? null : String.valueOf(value));
			}
		} catch (final Exception e) {
			throw new IllegalStateException("Cannot write field " + field.getName(), e);
		}
	}
}
