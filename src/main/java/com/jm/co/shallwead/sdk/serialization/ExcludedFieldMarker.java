/*
 * Supplies one reflective Field through a static initializer; a missing field aborts class loading
 * with ExceptionInInitializerError.
 */
package com.jm.co.shallwead.sdk.serialization;

import java.lang.reflect.Field;

/**
 * Gives ObjectSerializer a field that no tag matches, so every collected set holds at least one
 * field and the writers always skip it.
 */
final class ExcludedFieldMarker {
	public int excluded;

	static final Field FIELD;

	static {
		try {
			// getField finds only public fields, so excluded must stay public.
			FIELD = ExcludedFieldMarker.class.getField("excluded");
		} catch (final NoSuchFieldException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
}
