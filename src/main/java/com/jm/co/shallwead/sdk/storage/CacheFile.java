/*
 * Thin wrapper over RandomAccessFile whose constructors open a file, or for writing truncate it,
 * and whose close never throws.
 */
package com.jm.co.shallwead.sdk.storage;

import com.jm.co.shallwead.sdk.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An open cache or prefs file. raf and file are the same RandomAccessFile under the two names its
 * callers use. close() logs its failure instead of throwing.
 */
public final class CacheFile {
	public final RandomAccessFile raf;
	public final RandomAccessFile file;

	public CacheFile(final File path, final String mode) throws FileNotFoundException {
		// One object under two names: a seek or write through either moves the same file pointer.
		raf = file = new RandomAccessFile(path, mode);
	}

	public CacheFile(final String path, final String mode) throws FileNotFoundException {
		this(new File(path), mode);
	}

	/** Opens path for writing new contents: anything already in it is dropped. */
	public CacheFile(final String path) throws IOException {
		// Mode "rw" creates the file when it is missing; setLength(0) then empties an existing
		// one.
		this(path, "rw");
		raf.setLength(0);
	}

	public void readFully(final byte[] buffer) throws IOException {
		// Throws EOFException when the file has fewer bytes left than buffer holds.
		raf.readFully(buffer);
	}

	public void write(final byte[] buffer) throws IOException {
		raf.write(buffer);
	}

	public void close() {
		try {
			raf.close();
		} catch (final IOException e) {
			Logger.error(e);
		}
	}
}
