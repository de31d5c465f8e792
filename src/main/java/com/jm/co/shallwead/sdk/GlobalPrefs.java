package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.logging.Logger;
import com.jm.co.shallwead.sdk.storage.PrefsBase;
import com.jm.co.shallwead.sdk.storage.CacheFile;

import java.io.File;

/**
 * <p>SDK 전역 설정 내용을 파일에 저장한다.</p>
 */
final class GlobalPrefs extends PrefsBase {


	/**
	 * 레퍼런스 카운트. 이 값을 이용해서 동기화를 시켜주고, 동시적인 초기화를 막는다.
	 */
	static int refCount = 0;


	/**
	 * SDK 내부의 데이터 파일 위치.
	 *
	 * @return the prefs file
	 */
	static File getPrefsFile() {
		return new File(ExSDKManager.getAdLivoVerDir().getPath() + "/globalprefs_shallwead");
	}

	static void log(final String s) {
		Logger.debug("GlobalPrefs__ShallWeAd] " + s);
	}

	static GlobalPrefs instance = null;

	public CommonPrefs mCommon = new CommonPrefs();

	public KeyboardPrefs mKeyboard = new KeyboardPrefs();

	private GlobalPrefs() {
	}

	/**
	 * 레퍼런스 카운트를 늘리고, 처음 호출될 때 파일에서 설정을 읽어 인스턴스를 반환한다.
	 * 읽기에 실패하면 파일을 지우고 새 인스턴스를 만든다.
	 * @return the <code>GlobalPrefs</code> instance
	 */
	static synchronized GlobalPrefs acquire() {
		// The count rises on every call, even when loading fails, so each acquire needs one
		// release.
		GlobalPrefs.refCount++;

		try {
			// The file is read only when no instance exists and this is the only holder.
			if (1 >= GlobalPrefs.refCount && null == instance) {
				instance = new GlobalPrefs();

				if (getPrefsFile().exists()) {
					final CacheFile stream = new CacheFile(getPrefsFile(), "rw");

					try {
						// Files of 128 bytes or less are not read, which leaves the defaults.
						if (stream.raf.length() > 128) {
							log("acquire read Before " );
							instance.readFrom( stream );
							log("acquire read After " );
						} else {
							log("acquire no read " );
						}
					} finally {
						// closed also when a corrupt file makes readFrom throw
						stream.close();
					}
				}
			}
		} catch (final Throwable t) {
			// An unreadable file is deleted and a fresh default instance is returned, so acquire
			// never returns null.
			Logger.error(t);

			try {
				getPrefsFile().delete();
			} catch (final Throwable t2) {
				Logger.error(t2);
			}

			instance = null;
		}

		if (null == instance) {
			instance = new GlobalPrefs();
		}

		return instance;
	}

	/**
	 * 레퍼런스 카운트를 줄이고, 0 이하가 되면 파일에 쓰는 쓰레드를 시작한다.
	 */
	static synchronized void release() {
		GlobalPrefs.refCount--;
		// Writes once the last holder releases, on a new thread.
		if ( 0 >= GlobalPrefs.refCount ) {
			new GlobalPrefsWriteThread().start();
		}
	}
}
