/*
 * Formats elapsed milliseconds as clock text.
 */
package android.helper.time;

public class TimeFormatter {

	/** Milliseconds as "h:mm:ss", or "mm:ss" under an hour. */
	public static String format(long millis) {
		long seconds = millis / 1000;
		// 3,725,000 ms gives 1:02:05 and 65,000 gives 01:05; leftover milliseconds are dropped.
		long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}
}
