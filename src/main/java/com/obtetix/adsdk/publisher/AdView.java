/*
 * Banner view that fetches ad HTML over HTTP on a background thread and shows it in a lazily
 * created WebView. getRequestUrl builds the query from the ids, locale, advertising params and
 * device data. loadAd runs the request and posts the result back through updateHandler, where
 * closed is checked before showAd or notifyAdFailed runs. Attach, detach, pause and resume all go
 * through refresh, which runs the controller only while the view is attached, shown and in the
 * foreground. viewClose sets closed for good, so later results and refreshes are ignored.
 */
package com.obtetix.adsdk.publisher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Banner view. While it is shown in a window and its activity is in the foreground (pause/resume),
 * a controller thread calls loadAd every refreshInterval seconds. Each answer is shown in a WebView;
 * a failed request goes to OnAdFailed. Listener calls are posted to the thread that built the view.
 */
public class AdView extends RelativeLayout {

	public interface OnAdClickedListener {
		void OnAdClicked();
	}

	public interface OnAdClosedListener {
		void OnAdClosed();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}

	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	private static final String adTpmnUrl = "https://ad.adserver.example/adRequestBannerAd.ad";

	String inventoryId = "";
	String publisherId = "";
	String style = "";
	boolean useCache = true;
	int refreshInterval = 60;
	/**
	 * Both flags are volatile because the posted runnable and the lifecycle calls read them;
	 * closed is written only by viewClose and, once true, never goes back to false.
	 */
	private volatile boolean inForeground = true;
	private volatile boolean closed = false;
	String userAgent = "";
	/**
	 * Stays null until the first getRequestUrl, which runs on the request thread; after that the
	 * same map is reused for every later request.
	 */
	Map<String, Object> adParams = null;
	final Handler updateHandler = new Handler();
	private WebView webView;
	private AdContoller adContoller;

	private OnAdClickedListener adClickedListener;
	private OnAdFailedListener adFailedListener;
	private OnAdLoadedListener adLoadListener;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// If reading the user agent throws, userAgent keeps its empty default and requests go
			// out with it.
			this.userAgent = Utils.nvl(Utils.getUserAgent(context));
		} catch (Exception e) {
		}
	}

	/**
	 * The request URL from the ids; the advertising id is looked up once, off the main thread.
	 */
	String getRequestUrl() {
		// Each id is percent-encoded, so special characters stay inside their own query parameter.
		String url = adTpmnUrl + "?ii=" + Uri.encode(inventoryId) + "&pi=" + Uri.encode(publisherId) + "&style=" + Uri.encode(style);
		url += "&locale=" + Uri.encode(Utils.getLanguage(getContext()));
		if (adParams == null) {
			adParams = Utils.getParams(getContext());
		}
		// A key absent from adParams is appended as the text null.
		url += "&googleadid=" + adParams.get("androidId") + "&googlednt=" + adParams.get("limitTracking");
		url += "&os=android&api=" + Utils.apiVersion + "&size=320x50";
		try {
			// If this encoding throws, os_version and device_model are left off and the URL is
			// still returned.
			url += "&os_version=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") + "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
		} catch (Exception e) {
		}
		// rand is a double in [0, 1e8) appended by string concatenation, so 0.42 becomes 4.2E7;
		// repeated requests therefore get distinct URLs.
		return url + "&rand=" + 1.0E8D * Math.random();
	}

	/**
	 * Requests an ad on a new thread and shows the answer; any failure goes to OnAdFailed.
	 */
	public void loadAd() {
		// Every call starts its own thread and HTTP client, so overlapping calls each post their
		// own result in the order they finish.
		new Thread(new Runnable() {
			public void run() {
				String data = null;
				DefaultHttpClient client = new DefaultHttpClient();
				// Socket and connect timeouts are both 10 s; a timeout throws into the empty catch
				// and leaves data null.
				HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
				HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
				try {
					HttpResponse response = client.execute(new HttpGet(getRequestUrl()));
					// Any status other than 200 leaves data null, and the posted runnable reports
					// that as a failure.
					if (response.getStatusLine().getStatusCode() == 200) {
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
						String line;
						// readLine drops the line breaks, so the HTML arrives joined into a single
						// line.
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						data = builder.toString();
					}
				} catch (Exception e) {
				}
				// Copied into a final local so the anonymous runnable can capture it.
				final String answer = data;
				updateHandler.post(new Runnable() {
					public void run() {
						// A closed view drops the result silently, so no listener fires after
						// close or destroy.
						if (closed) {
							return;
						}
						if (answer == null) {
							notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
						} else {
							showAd(answer);
						}
					}
				});
			}
		}).start();
	}

	final void showAd(String data) {
		// The WebView is built on the first successful answer only and then reused, so the
		// useCache value at that moment fixes its cache mode.
		if (webView == null) {
			webView = createWebView();
			addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		// OnAdLoaded fires as soon as the load is started, not when the page finishes rendering.
		notifyAdLoaded();
	}

	private WebView createWebView() {
		WebView view = new WebView(getContext());
		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUserAgentString(userAgent);
		settings.setDefaultTextEncodingName("utf-8");
		// useCache is read only here, so calling setUseCache after the first ad has no effect.
		settings.setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		// Below API 17 the page's script reaches every public method by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) view.addJavascriptInterface(createBridge(), "tpmn_android");
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setVerticalScrollBarEnabled(false);
		view.setHorizontalScrollBarEnabled(false);
		view.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link in the ad is a click: it opens outside the banner.
				if (url.startsWith("http") || url.startsWith("market")) {
					doOpenUrl(url);
					return true;
				}
				// Other schemes keep the WebView's default handling inside the banner.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		return view;
	}

	/** The object the ad's script calls as tpmn_android. */
	Object createBridge() {
		// Subclasses override this to supply their own bridge object; BannerAdView does.
		return new AndroidBridge(this);
	}

	final void doOpenUrl(String url) {
		// The click listener fires before the activity start, even when no app can open the link.
		if (adClickedListener != null) adClickedListener.OnAdClicked();
		try {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// no app opens this link (a market link without a store)
		}
	}

	final void notifyAdFailed(AdError code, String message) {
		if (adFailedListener != null) adFailedListener.OnAdFailed(code, message);
	}

	final void notifyAdLoaded() {
		if (adLoadListener != null) adLoadListener.OnAdLoaded();
	}

	/**
	 * Runs (true) or holds (false) the refresh thread. It is made on the first run: a hold before
	 * the start would keep it from ever starting.
	 */
	void viewAd(boolean visible) {
		if (adContoller == null) {
			if (!visible) return;
			adContoller = new AdContoller(this);
		}
		// Passes the visibility through to the controller, which starts or holds its thread.
		adContoller.viewAd(visible);
	}

	/** Ends the refresh thread for good. */
	void closeAd() {
		if (adContoller != null) adContoller.closeAd();
	}

	private void refresh(boolean attached) {
		// A closed view never restarts refreshing. Otherwise refreshing runs only when foreground,
		// attached and shown all hold; for example, a resume while detached passes attached=false,
		// so the controller stays held.
		if (!closed) viewAd(inForeground && attached && isShown());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Refreshing is held before the superclass detaches the view.
		refresh(false);
		super.onDetachedFromWindow();
	}

	/**
	 * Closed by the ad (through the bridge) or by destroy: refreshing stops and the banner hides.
	 */
	final void viewClose() {
		// Set first, so a result that loadAd has already posted is dropped when it runs.
		closed = true;
		closeAd();
		setVisibility(GONE);
	}

	public void pause() {
		inForeground = false;
		// Passing false holds refreshing whatever the attachment state is.
		refresh(false);
	}

	public void resume() {
		inForeground = true;
		// isAttachedToWindow is false before onAttachedToWindow has run, so a resume before attach
		// stays held until the attach itself calls refresh.
		refresh(isAttachedToWindow());
	}

	public void destroy() {
		// viewClose runs first, so the controller stops and closed blocks pending results before
		// the WebView is torn down.
		viewClose();
		if (webView != null) {
			removeView(webView);
			webView.destroy();
			// Nulled so a second destroy call skips the WebView that was already destroyed.
			webView = null;
		}
	}

	public boolean isInForeground() {
		return inForeground;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	/** Seconds between two loads while shown. */
	public void setRefreshInterval(int refreshInterval) {
		// Stored as given; zero or negative values are not rejected here.
		this.refreshInterval = refreshInterval;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public void setOnAdClickedListener(OnAdClickedListener adClickedListener) {
		this.adClickedListener = adClickedListener;
	}

	public void setOnAdFailedListener(OnAdFailedListener adFailedListener) {
		this.adFailedListener = adFailedListener;
	}

	public void setOnAdLoadedListener(OnAdLoadedListener adLoadListener) {
		this.adLoadListener = adLoadListener;
	}
}
