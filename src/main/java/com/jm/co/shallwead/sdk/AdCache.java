package com.jm.co.shallwead.sdk;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * <p>광고 Cache 관련 processing 을 한다.</p>
 */
final class AdCache {
	/**
	 * The m items.
	 */
	/* package */List items = Collections.synchronizedList( new Vector() );

	/**
	 * The m bitmap.
	 */
	/* package */Bitmap bitmap = null;

	/**
	 * Instantiates a new ad cache.
	 */
	private AdCache() {
	}

}
