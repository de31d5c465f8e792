/*
 * Shows short toasts; show and showMessage are two names for showToast that drop the returned
 * Toast.
 */
package android.custom.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast messages.
 */
public class MessageUtil {

	/**
	 * Same as showMessage; the Toast is not handed back, so it can't be cancelled.
	 */
	public static void show(Context context, String message) {
		showToast(context, message);
	}

	public static void showMessage(Context context, String message) {
		showToast(context, message);
	}

	/** Shows the message and returns the toast, so the caller can cancel it. */
	public static Toast showToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
}
