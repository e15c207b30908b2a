/*
 * Sends Google Analytics screen views and events through a single lazily built singleton whose
 * state is all static. initialize must run before the first getInstance, because the constructor
 * reads the stored context. The tracking id is read only when getTracker first creates the
 * tracker, so changing it later has no effect on hits. Both send methods are synchronized, fetch
 * the tracker, and set its screen name before building the hit. That screen name stays on the
 * shared tracker for any later hits.
 */
package analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsManager {

	protected static AnalyticsManager instance;
	protected static GoogleAnalytics googleAnalytics;
	protected static Tracker tracker;
	protected static String trackingId;
	protected static Context context;

	/**
	 * Disable instantiation
	 */
	protected AnalyticsManager() {
		googleAnalytics = GoogleAnalytics.getInstance(context);
	}

	public static AnalyticsManager getInstance() {
		if (instance == null) {
			synchronized (AnalyticsManager.class) {
				if (instance == null) {
					// Double-checked creation: the second null test inside the lock stops two
					// threads that both saw null from building two instances.
					instance = new AnalyticsManager();
				}
			}
		}

		return instance;
	}
	
	public static AnalyticsManager initialize(Context context, String tracker_id) {
		
		AnalyticsManager.setContext(context);
		AnalyticsManager.setTrackingId(tracker_id);
		
		// fetch instance
		return AnalyticsManager.getInstance();
	}
	
	public static void setContext(Context context) {
		AnalyticsManager.context = context;
	}

	public static void setTrackingId(String trackingId) {
		AnalyticsManager.trackingId = trackingId;
	}
	
	public static String getTrackingId() {
		return AnalyticsManager.trackingId  ;
	}
	
	public synchronized void sendEvent(String screenName, String category, String action) {
		getTracker();
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
	}
	
	public synchronized void sendScreen(String screenName) {
		getTracker();
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = googleAnalytics.newTracker(getTrackingId());
		}
		return tracker;
	}
}
