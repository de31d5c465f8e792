/*
 * Pairs one cached bitmap with a synchronized list of the items using it, so several threads may
 * add and remove items.
 */
package com.jm.co.shallwead.sdk;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * A decoded bitmap in Manager_Image's memory cache and the items holding it.
 */
final class ImageEntry {
	List items = Collections.synchronizedList(new Vector());

	Bitmap bitmap = null;
}
