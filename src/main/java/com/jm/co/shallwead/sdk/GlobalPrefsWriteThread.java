package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.logging.Logger;
import com.jm.co.shallwead.sdk.storage.CacheFile;

/**
 * <p>프리퍼런스를 실제로 쓰는 역할을 하는 전용 쓰레드.</p>
 */
final class GlobalPrefsWriteThread extends Thread {
	@Override
	public final void run() {
		try {
			// There is nothing to write without an instance. The checks repeat around the write
			// because acquire() can reset instance to null.
			while (GlobalPrefs.instance==null) {
				return;
			}

			GlobalPrefs.log("write real before ");

			final CacheFile stream = new CacheFile( GlobalPrefs.getPrefsFile(), "rw" );

			if (GlobalPrefs.instance==null) {
				stream.close();
				return;
			}

			try {
				GlobalPrefs.instance.writeTo( stream );
			} finally {
				stream.close();
			}

			if (GlobalPrefs.instance==null) {
				return;
			}

			GlobalPrefs.log("write real after ");
		} catch( final Throwable t ) {
			Logger.error(t);

			// A failed write deletes the file, so the next acquire starts from defaults.
			try {
				GlobalPrefs.getPrefsFile().delete();
			} catch (final Throwable t2) {
				Logger.error(t2);
			}
		}

		// After a write or a failed write, a count that went below zero is reset. A holder that
		// acquired meanwhile keeps its count. The early returns above leave it unchanged.
		synchronized (GlobalPrefs.class) {
			if (GlobalPrefs.refCount < 0) {
				GlobalPrefs.refCount = 0;
			}
		}
	}
}
