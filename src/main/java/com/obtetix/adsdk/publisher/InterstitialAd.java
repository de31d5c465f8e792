/*
 * Fetches an interstitial ad over HTTP and opens InterstitialAdActivity to show it. Listeners,
 * load state, the fetched body in requestData, display settings and inventoryId are static, so all
 * instances share them. loadAd runs only in READY: it moves to LOADING and starts a worker that
 * builds the request URL, performs the GET and stores the body. Results come back through
 * updateHandler, where success sets ACTIVE and launches the activity, and each failure path
 * reports AD_DOWNLOAD_ERROR_HTTPFAILED and restores READY.
 */
package com.obtetix.adsdk.publisher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class InterstitialAd {
	private static final String tag = InterstitialAd.class.getSimpleName();
	
	/**
	 * These listeners are static, so a setter on any instance replaces them for all instances, and
	 * the notify methods call whichever listener was set last.
	 */
	public static AdView.OnAdClickedListener adClickedListener;
	public static AdView.OnAdClosedListener adClosedListener;
	public static AdView.OnAdLoadedListener adLoadListener;
	public static AdView.OnAdFailedListener adFailedListener;

	public static final int CONNECTION_TIMEOUT = 10000;
	public static final int SOCKET_TIMEOUT = 10000;

	public static InterstitialState interstitialState = InterstitialState.READY;

	public enum InterstitialState {
		READY, LOADING, ACTIVE
	}

	public static String requestData = "";
	
	private static final String adTpmnUrl = "https://ad.adserver.example/adRequestInterstitialAd.ad";
	public static boolean isFullSize = true;
	public static boolean useCache = true;
	public static int startAnimationDuration = 500;
	public static int endAnimationDuration = 500;
	public static long lastTimes = 0L;
	
	/**
	 * Static despite the instance accessors, so the constructor's reset and every setInventoryId
	 * change the id used by all instances.
	 */
	static String inventoryId;
	String publisherId;
	final Activity activity;
	String userAgent;
	final Handler updateHandler;
	Map<String, Object> adParams;

	public InterstitialAd(Activity activity) {
		this(activity, null);
	}

	public InterstitialAd(Activity activity, String placement) {
		// Writes the shared static field, clearing an id set earlier on another instance.
		this.inventoryId = "";
		this.publisherId = "";
		this.userAgent = "";
		// Bound to the constructing thread's Looper, so the callbacks and activity start posted by
		// loadAd run there.
		this.updateHandler = new Handler();
		this.adParams = null;

		this.activity = activity;
		isFullSize = true;
		useCache = true;
		try {
			// If the lookup throws, userAgent keeps the empty string set above.
			this.userAgent = Utils.getUserAgent(this.activity);
		} catch (Exception e) {
		}
	}

	public static int getEndAnimationDuration() {
		return endAnimationDuration;
	}

	public static int getStartAnimationDuration() {
		return startAnimationDuration;
	}

	public static boolean isFullSize() {
		return isFullSize;
	}

	final void notifyAdFailed(AdError code, String message) {
		if (adFailedListener != null)
			adFailedListener.OnAdFailed(code, message);
	}

	final void notifyAdLoaded() {
		if (adLoadListener != null)
			adLoadListener.OnAdLoaded();
	}

	public static void setEndAnimationDuration(int endAnimationDuration) {
		InterstitialAd.endAnimationDuration = endAnimationDuration;
	}

	public static void setFullSize(boolean isFullSize) {
		InterstitialAd.isFullSize = isFullSize;
	}

	public static void setStartAnimationDuration(int startAnimationDuration) {
		InterstitialAd.startAnimationDuration = startAnimationDuration;
	}

	public String getInventoryId() {
		return this.inventoryId;
	}

	public String getPublisherId() {
		return this.publisherId;
	}

	public boolean isReady() {
		return interstitialState == InterstitialState.READY;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void loadAd() {
		if (isReady()) {
			// The state changes before the thread starts, so another loadAd call made meanwhile
			// sees LOADING and does nothing.
			interstitialState = InterstitialState.LOADING;

			new Thread(new Runnable() {
				public void run() {
					String Url = InterstitialAd.adTpmnUrl + "?ii=" + Uri.encode(InterstitialAd.this.inventoryId);
					Url = Url + "&pi=" + Uri.encode(InterstitialAd.this.publisherId);
					Url = Url + "&close_yn=Y";
					Url = Url + "&locale=" + Uri.encode(Utils.getLanguage(InterstitialAd.this.activity));
					if (InterstitialAd.this.adParams == null) {
						// Fetched lazily on the worker thread and kept for later loads; getParams
						// calls the advertising ID client, which blocks and cannot run on the main
						// thread.
						InterstitialAd.this.adParams = Utils.getParams(InterstitialAd.this.activity);
					}
					try {
						// getParams always stores both keys, so a failed lookup sends an empty id
						// and googlednt=false.
						Url = Url + "&googleadid=" + InterstitialAd.this.adParams.get("androidId");
						Url = Url + "&googlednt=" + InterstitialAd.this.adParams.get("limitTracking");
					} catch (Exception e) {
					}
					Url = Url + "&os=android";
					Url = Url + "&api=" + Utils.apiVersion;
					if (InterstitialAd.isFullSize) {
						Url = Url + "&size=320x480";
					} else {
						Url = Url + "&size=300x250";
					}
					try {
						Url = Url + "&os_version=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
						Url = Url + "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
					} catch (Exception e) {
					}
					// Appends a double in [0, 1e8) in Java's default notation, so each request URL
					// differs.
					Url = Url + "&rand=" + 1.0E8 * Math.random();
					
					DefaultHttpClient client = new DefaultHttpClient();

					// Both timeouts are 10000 ms; a request that exceeds either one throws, and
					// the catch below reports it.
					HttpConnectionParams
							.setSoTimeout(client.getParams(), SOCKET_TIMEOUT);

					HttpConnectionParams.setConnectionTimeout(
							client.getParams(), CONNECTION_TIMEOUT);
					
					HttpProtocolParams.setUserAgent(client.getParams(),
							InterstitialAd.this.userAgent);

					HttpConnectionParams.setSocketBufferSize(
							client.getParams(), 8192);

					HttpGet get = new HttpGet(Url);
					try {
						HttpResponse responseGet = client.execute(get);
						if (responseGet.getStatusLine().getStatusCode() == 200) {
							StringBuilder builder = new StringBuilder();
							// readLine strips line terminators, so the lines of a multi-line body
							// are stored joined together.
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(responseGet
											.getEntity().getContent()));
							String line;
							while (true) {
								line = reader.readLine();
								if (line == null) {
									InterstitialAd.requestData = builder
											.toString();
									if (InterstitialAd.requestData != null) {
										InterstitialAd.this.updateHandler
												.post(new Runnable() {
													public void run() {
														notifyAdLoaded();
														try {
															// ACTIVE makes later loadAd calls do nothing; in
															// this class only the failure paths set the state
															// back to READY.
															interstitialState = InterstitialState.ACTIVE;

															Intent intent = new Intent(
																activity,
																InterstitialAdActivity.class);
															intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
															activity.startActivity(intent);
														} catch (Exception e) {
															// If the activity cannot be started, the load is
															// reported as failed and the state is reopened so
															// loadAd can try again.
															notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
															interstitialState = InterstitialState.READY;
														}
													}
												});
									}
									return;
								}
								builder.append(line);
							}
						}
						InterstitialAd.this.updateHandler
								.post(new Runnable() {
									public void run() {
										notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
									}
								});
						// Reached for any status other than 200; the state is reset here on the
						// worker thread while the failure callback waits for the handler.
						interstitialState = InterstitialState.READY;
					} catch (Exception e) {
						InterstitialAd.this.updateHandler.post(new Runnable() {
							public void run() {
								notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
							}
						});
						interstitialState = InterstitialState.READY;
					} finally {
						// Closes the connection and its stream on every path.
						client.getConnectionManager().shutdown();
					}
				}
			}).start();
		}
	}

	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public void setOnAdClickedListener(AdView.OnAdClickedListener adClickedListener) {
		InterstitialAd.adClickedListener = adClickedListener;
	}

	public void setOnAdClosedListener(AdView.OnAdClosedListener adClosedListener) {
		InterstitialAd.adClosedListener = adClosedListener;
	}

	public void setOnAdFailedListener(AdView.OnAdFailedListener adFailedListener) {
		InterstitialAd.adFailedListener = adFailedListener;
	}

	public void setOnAdLoadedListener(AdView.OnAdLoadedListener adLoadListener) {
		InterstitialAd.adLoadListener = adLoadListener;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setUseCache(boolean useCache) {
		InterstitialAd.useCache = useCache;
	}
}
