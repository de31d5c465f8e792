/*
 * Reads screen size from the context's DisplayMetrics and sends AdMessages over plain sockets,
 * trying a host and then its alternative, and storing the whole reply in the message.
 */
package com.jm.co.shallwead.sdk.device;

import android.util.DisplayMetrics;

import com.jm.co.shallwead.sdk.protocol.AdMessage;
import com.jm.co.shallwead.sdk.core.SdkCore;
import com.jm.co.shallwead.sdk.logging.Logger;
import com.jm.co.shallwead.sdk.output.OutputWriter;
import com.jm.co.shallwead.sdk.serialization.ObjectSerializer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The screen's size, and the connection to the ad servers.
 */
public final class DeviceInfo {

	private static DisplayMetrics metrics() {
		return SdkCore.getContextProvider().getContext().getResources().getDisplayMetrics();
	}

	/** The screen's long side in pixels, whatever the orientation. */
	public static int getWidth() {
		// On a 1080×1920 screen, getWidth is 1920 and getHeight is 1080 in either orientation.
		return Math.max(metrics().widthPixels, metrics().heightPixels);
	}

	/** The screen's short side in pixels, whatever the orientation. */
	public static int getHeight() {
		return Math.min(metrics().widthPixels, metrics().heightPixels);
	}

	/** The device's width held upright, that is its short side. */
	public static int getDeviceWidth() {
		return getHeight();
	}

	/** Sends to the default server. */
	public static boolean send(final AdMessage message, final int timeout) {
		return sendToSlave(message, timeout, SdkCore.host, SdkCore.altHost, SdkCore.port);
	}

	/** Sends to host, then to altHost when that differs and the first failed. */
	public static boolean sendToSlave(final AdMessage message, final int timeout, final String host, final String altHost, final int port) {
		// || stops at the first success, and the second try runs only when altHost differs from
		// host.
		return exchange(message, timeout, host, port) || (!host.equals(altHost) && exchange(message, timeout, altHost, port));
	}

	/**
	 * Writes SdkCore's hello and the message, then reads the answer up to the end of the stream into
	 * message.Reply_Buffer. Any failure is logged and gives false.
	 */
	private static boolean exchange(final AdMessage message, final int timeout, final String host, final int port) {
		final Socket socket = new Socket();
		try {
			// timeout, in ms, bounds both the connect and, below, each blocking read; 0 means wait
			// without limit.
			socket.connect(new InetSocketAddress(host, port), timeout);
			socket.setSoTimeout(timeout);

			final OutputWriter writer = new OutputWriter(socket.getOutputStream());
			// Every connection starts with SdkCore.hello, then the message, both written through
			// ObjectSerializer.
			ObjectSerializer.writeObject(SdkCore.hello, writer);
			ObjectSerializer.writeObject(message, writer);
			writer.stream.flush();
			// Closing the output half tells the server the request is complete, while the socket
			// stays open for reading the reply.
			socket.shutdownOutput();

			final InputStream in = socket.getInputStream();
			final ByteArrayOutputStream reply = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			// Reads until -1, so the reply is complete only when the server closes its end; a read
			// timeout throws and discards what has arrived.
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				reply.write(buffer, 0, n);
			}
			// Reply_Buffer is set only here, so a failed exchange leaves any earlier value in
			// place.
			message.Reply_Buffer = reply.toByteArray();
			return true;
		} catch (final Throwable t) {
			Logger.error(t);
			return false;
		} finally {
			try {
				socket.close();
			} catch (final Throwable t) {
				Logger.error(t);
			}
		}
	}
}
