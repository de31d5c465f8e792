/*
 * Copies a file's bytes through an 8 KB buffer.
 */
package android.storage.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/** Copies the file at source to target, replacing target. */
	public static void copy(String source, String target) throws IOException {
		InputStream in = new FileInputStream(source);
		// The nested try blocks close each stream that was opened, even when opening the target or
		// a write fails.
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Stops at -1, the end of the file.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
