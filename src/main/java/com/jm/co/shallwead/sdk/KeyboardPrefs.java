/*
 * Serializable counter pref, starting at 0, for hiding the keyboard banner.
 */
package com.jm.co.shallwead.sdk;

import java.io.Serializable;

/**
 * Prefs of the keyboard banner: how many more times the banner stays hidden.
 */
final class KeyboardPrefs implements Serializable {
	public int mHideCountIndex = 0;
}
