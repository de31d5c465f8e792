/*
 * Message sent to the default server; create fills the platform and wrapper version, and
 * DeviceInfo.exchange stores the answer in Reply_Buffer.
 */
package com.jm.co.shallwead.sdk.protocol;

import com.jm.co.shallwead.sdk.payload.Payload;

/**
 * A message to the ad server. Its Call_ fields are what is sent; the server's answer is kept in
 * Reply_Buffer.
 */
public class AdMessage extends Payload {
	public Platform Call_ZZ_Platform = null;
	public String Call_ZZ_WrapperVersion = null;

	/**
	 * Stays null until an exchange succeeds.
	 */
	public byte[] Reply_Buffer = null;

	public static AdMessage create(final Platform platform, final String wrapperVersion) {
		final AdMessage message = new AdMessage();
		message.Call_ZZ_Platform = platform;
		message.Call_ZZ_WrapperVersion = wrapperVersion;
		return message;
	}

	/** Whether the message may go to a slave server; plain messages go to the default server only. */
	public boolean canCallToSlave() {
		// Call overrides this to reach slave servers.
		return false;
	}
}
