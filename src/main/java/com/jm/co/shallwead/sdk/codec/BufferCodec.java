/*
 * Holds two keys set by configure and XORs byte arrays with them; encode and convert share xor and
 * differ only in the key.
 */
package com.jm.co.shallwead.sdk.codec;

import java.io.UnsupportedEncodingException;

/**
 * XORs buffers with a repeating key: encode with the key for outgoing blocks, convert with the key
 * for stored replies. Applying the same call twice gives the original bytes back. Without a key the
 * bytes are copied unchanged.
 */
public final class BufferCodec {
	private static byte[] encodeKey = null;
	private static byte[] convertKey = null;

	/**
	 * A null argument throws NullPointerException; UTF-8 always exists, so the catch is not
	 * expected to run.
	 */
	public static void configure(final String newEncodeKey, final String newConvertKey) {
		try {
			encodeKey = newEncodeKey.getBytes("UTF-8");
			convertKey = newConvertKey.getBytes("UTF-8");
		} catch (final UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] encode(final byte[] buffer) {
		return xor(buffer, encodeKey);
	}

	public static byte[] convert(final byte[] buffer) {
		return xor(buffer, convertKey);
	}

	private static byte[] xor(final byte[] buffer, final byte[] key) {
		// Works on a copy, so the caller's array is left unchanged.
		final byte[] out = buffer.clone();
		if (null != key && key.length > 0) {
			for (int i = 0; i < out.length; i++) {
				// With a 3-byte key, byte 4 uses key[1], since 4 % 3 = 1.
				out[i] ^= key[i % key.length];
			}
		}
		return out;
	}
}
