/*
 * Decrypts the backend's Base64 ciphertext into UTF-8 text, keyed from a passphrase.
 */
package android.custom.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend sends its JSON encrypted: AES (ECB, PKCS5 padding) under the first 16 bytes of the
 * SHA-256 of the key string, as Base64 text.
 */
public class CryptoUtil {

	public static String decrypt(String text, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Keeps 16 of the digest's 32 bytes, which makes an AES-128 key.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		// Whitespace around the Base64 is trimmed first; a wrong key usually fails in doFinal,
		// which throws to the caller.
		return new String(cipher.doFinal(Base64.decode(text.trim(), Base64.DEFAULT)), "UTF-8");
	}
}
