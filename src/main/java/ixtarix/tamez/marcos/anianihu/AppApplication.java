/*
 * Keeps one analytics Tracker per TrackerName for the process, creating each lazily on first
 * request and caching it in the map. The synchronized getter stops two threads from building
 * separate trackers for the same key.
 */
package ixtarix.tamez.marcos.anianihu;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AppApplication extends Application {
	
	HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
	
	synchronized Tracker getTracker(TrackerName trackerId ){

		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
			// APP_TRACKER is built from a property id string, GLOBAL_TRACKER from XML config, and
			// any other enum value falls through to the ecommerce XML config.
			if(trackerId == TrackerName.APP_TRACKER){
				t = analytics.newTracker("UA-XXXXXXXX-X");
			}
			else if(trackerId == TrackerName.GLOBAL_TRACKER){
				t = analytics.newTracker(R.xml.global_tracker);
			}
			else{
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			trackers.put(trackerId, t);
		}

		return trackers.get(trackerId);

	}


	
}
