/*
 * Raw ArrayList with a log helper: describe gives, for example, "2 [a, b]".
 */
package com.jm.co.shallwead.sdk.util;

import java.util.ArrayList;

/**
 * An ordered list of any objects (fields, keys, servers).
 */
public class FieldSet extends ArrayList {
	/** The size and the items, for logs. */
	public String describe() {
		return size() + " " + toString();
	}
}
