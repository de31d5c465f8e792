/*
 * Hex-encodes bytes, two digits per byte.
 */
package com.jm.co.shallwead.sdk.encoding;

/**
 * Turns bytes into lower-case hex text, safe for file names.
 */
public final class Encoder {
	public static String encode(final byte[] bytes) {
		final StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (final byte b : bytes) {
			// High nibble first: 0x0A gives "0a"; for -1, & 0xF masks the sign bits, giving "ff".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
