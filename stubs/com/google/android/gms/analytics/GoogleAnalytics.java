// Stand-in for Google Analytics' GoogleAnalytics: makes Trackers, which keep what they are given
// (there is no network here).
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		Tracker t = new Tracker();
		t.set("&tid", trackingId);
		return t;
	}

	/** A tracker configured by an xml resource; its string "ga_trackingId" is the tracking id. */
	public Tracker newTracker(int configResId) {
		Tracker t = new Tracker();
		XmlResourceParser p = context.getResources().getXml(configResId);
		try {
			// Only ga_trackingId is read; the library also applies the file's other settings, such
			// as ga_sampleFrequency.
			for (int ev = p.getEventType(); ev != XmlResourceParser.END_DOCUMENT; ev = p.next()) {
				if (ev == XmlResourceParser.START_TAG && "string".equals(p.getName())
						&& "ga_trackingId".equals(p.getAttributeValue(null, "name"))) {
					t.set("&tid", p.nextText());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("bad tracker config " + configResId, e);
		} finally {
			p.close();
		}
		return t;
	}
}
