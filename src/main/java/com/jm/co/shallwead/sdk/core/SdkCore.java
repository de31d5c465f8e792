/*
 * Static holder that every other SDK class reads; init must run first, because getCacheDir and the
 * senders use its fields and the getters return null until then.
 */
package com.jm.co.shallwead.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.jm.co.shallwead.sdk.protocol.AdMessage;

import java.io.File;

/**
 * The SDK's shared state, set once by init: the context provider, the default server, the cache
 * directory name, the message that opens each connection, the debug flag and the main-thread
 * handler.
 */
public final class SdkCore {
	private static ContextProvider contextProvider = null;
	private static Handler handler = null;
	private static String cacheDirName = null;

	/** Default server: host, the host tried when the first fails, and port. */
	public static String host = null;
	public static String altHost = null;
	public static int port = 0;

	/** Sent ahead of every message on a connection. */
	public static AdMessage hello = null;

	public static boolean debug = false;

	/**
	 * Calling init again replaces every value, including the main-thread handler.
	 */
	public static void init(final ContextProvider provider, final String newHost, final String newAltHost, final int newPort, final String newCacheDirName, final AdMessage newHello, final boolean newDebug) {
		contextProvider = provider;
		host = newHost;
		altHost = newAltHost;
		port = newPort;
		cacheDirName = newCacheDirName;
		hello = newHello;
		debug = newDebug;
		// Bound to the main Looper, so init may run on any thread and posts still land on the main
		// thread.
		handler = new Handler(Looper.getMainLooper());
	}

	/** Handler of the main thread; null before init. */
	public static Handler getHandler() {
		return handler;
	}

	public static ContextProvider getContextProvider() {
		return contextProvider;
	}

	/** The cache directory under the app's cache dir, created when missing. */
	public static File getCacheDir() {
		final File dir = new File(contextProvider.getContext().getCacheDir(), cacheDirName);
		// The result of mkdirs is ignored: an existing directory is fine, and a failed creation
		// shows up only when the directory is used.
		dir.mkdirs();
		return dir;
	}
}
