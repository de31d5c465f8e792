/*
 * Serializable holder for the list of slave servers; the list starts empty, not null.
 */
package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.util.FieldSet;

import java.io.Serializable;

/**
 * Prefs shared by all ad kinds: the slave servers (SlaveServer items) messages may go to.
 */
final class CommonPrefs implements Serializable {
	public FieldSet mServer_Slaves = new FieldSet();
}
