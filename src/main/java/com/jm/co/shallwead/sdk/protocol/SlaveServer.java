/*
 * Serializable server entry kept in CommonPrefs; toString gives "mIP:weight", for example "null:0"
 * when unset.
 */
package com.jm.co.shallwead.sdk.protocol;

import java.io.Serializable;

/**
 * A slave server: its address and its share of the traffic against the default server's 100.
 */
public class SlaveServer implements Serializable {
	public String mIP = null;
	public int mWeight100 = 0;

	@Override
	public String toString() {
		return mIP + ":" + mWeight100;
	}
}
