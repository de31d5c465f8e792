/*
 * Shows a small floating HTML ad in the bottom-left corner over the host activity's content.
 * loadAd works only in the READY state: it moves to LOADING and fetches the ad markup on a
 * background thread. On an HTTP 200 it posts showAd to updateHandler; on any other outcome it
 * returns to READY. showAd wraps a 100dp WebView in a full-screen RelativeLayout added to the
 * activity, and the layout stays invisible until one second after the page finishes, when the
 * loaded callback fires. The page's script, through IconAdAndroidBridge, opens links, keeps
 * per-inventory flags in preferences and hides the ad with endAnimation.
 */
package com.obtetix.adsdk.publisher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 팝업 광고 플로팅 Activity Widget
 * 
 */ 
public final class IconAd {
	
	private static final String tag = "IconAd";
	
	final Activity activity;
	
	private WebSettings webSettings;
	
	String inventoryId = "";
	String publisherId = "";
	
	/**
	 * Bound to the looper of the thread that constructs this IconAd, so loadAd's results run there
	 * and not on the network thread; constructing on a thread without a looper throws.
	 */
	final Handler updateHandler = new Handler();
	
	private static final String adTpmnUrl = "https://adtest.adserver.example/adReqIconAdApp.ad";
	/**
	 * Static, so every instance shares it: each constructor overwrites it, and a failed lookup
	 * keeps the previous value. It is used both as the WebView user agent and as the HTTP
	 * request's User-Agent header.
	 */
	public static String userAgent="";
	
	/**
	 * Written by the loading thread and read by showAd only after the post to updateHandler.
	 */
	String requestData = "";
	
	RelativeLayout mLayout;
	private WebView mWebView; 
	
	/**
	 * Gates loadAd: only READY allows a new request.
	 */
	InterstitialState interstitialState;
	
	private boolean useCache = true;
	
	/**
	 * Filled on the first load and reused by later requests.
	 */
	Map<String, Object> adParams = null;
	
	/**
	 * Offsets from the parent's left and bottom edges in dp, converted to pixels in showAd, so a
	 * change applies only to ads shown afterwards.
	 */
	private int leftMargins = 0;
	private int bottomMargins = 80;
	
	private AdView.OnAdLoadedListener adLoadListener;
	private AdView.OnAdFailedListener adFailedListener;
	private AdView.OnAdClosedListener adClosedListener;
	private AdView.OnAdClickedListener adClickedListener;
	
	/**
	 * 광고 진행 상태
	 */
	enum InterstitialState {
		/**
		 * READY allows a request, LOADING covers the fetch, and ACTIVE is set once the page has
		 * finished loading.
		 */
		READY, LOADING, ACTIVE
	}
	
	/**
	 * IconAd 객체를 생성합니다.
	 * @param activity
	 */
	public IconAd(Activity activity){
		this(activity, null);
	}	
	/**
	 * IconAd 객체를 생성합니다.
	 * @param activity
	 */
	public IconAd (Activity activity, String adUnitID) {
		
		this.activity = activity;
		useCache = true;
		interstitialState = InterstitialState.READY;
		
		try{
			// Any exception leaves userAgent as it was, which starts as the empty string.
			userAgent = Utils.getUserAgent(this.activity);
		}catch(Exception ee){}
	}
	
	/**
	 * Builds the ad's WebView with script and DOM storage on, no zoom, no file access, a
	 * transparent background and a software layer where available. Its clients report load results
	 * and send link clicks out of the view.
	 */
	private WebView createWebView (Context context) {
		
		WebView webViewClass = new WebView(context) {
			  @Override
			  public boolean onTouchEvent(MotionEvent event) {
					boolean handler = super.onTouchEvent(event);
					return handler;
			  }
			};
			
		webSettings = webViewClass.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.ECLAIR_MR1){
			  webSettings.setDomStorageEnabled(true);
			}
		webSettings.setUserAgentString(userAgent);
		webSettings.setSavePassword(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				
		// useCache is read here, so setUseCache only affects ads shown after the call.
		if(useCache){
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webViewClass.setDrawingCacheEnabled(true);
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webViewClass.clearCache(true);
			webViewClass.setDrawingCacheEnabled(false);
		}
		
		// Below API 17 the page's script reaches every public method by reflection, so the bridge is
		// added only where @JavascriptInterface limits it.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			webViewClass.addJavascriptInterface(new IconAdAndroidBridge(activity), "tpmn_android");
		}
		webViewClass.setBackgroundColor(Color.TRANSPARENT);
		
		// Applied by reflection so the code also runs on API levels without setLayerType.
		setLayer(webViewClass);
		
		webViewClass.setWebViewClient(new WebViewClient() {
			
			public void onPageFinished(WebView view, String url){
			  super.onPageFinished(view, url);
			  
	  		  // The one-second delay lets the page render before the layout turns visible and the
	  		  // loaded listener fires; mLayout is the layout that showAd built for this WebView.
	  		  interstitialState = InterstitialState.ACTIVE;
	  		  
	  		  new Handler().postDelayed(new Runnable(){
					
					public void run() {
						mLayout.setVisibility(View.VISIBLE);
						notifyAdLoaded();
					}
	  		  }, 1000);
	  		 
			}
			
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// Reports failure to the listener but leaves interstitialState unchanged.
				notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
			}

			public boolean shouldOverrideUrlLoading (WebView view, String url) {
		    	
				// Links starting with http (which covers https) or market go to another app
				// through doOpenUrl instead of loading inside the small view; returning true stops
				// the WebView from loading them itself.
				if((url.startsWith("http") || url.startsWith("market")) ){
					doOpenUrl(url);
					return true;
				} 
				return super.shouldOverrideUrlLoading(view, url);
			}
						
		});
		 
		webViewClass.setWebChromeClient(new WebChromeClient() {
			
			// Returning true marks console messages as handled, so the page's console output is
			// not logged.
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return true;
			}
			
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		webViewClass.setVerticalScrollBarEnabled(false);
		webViewClass.setHorizontalScrollBarEnabled(false);
		
		return webViewClass;
	}
	
	/**
	 * Resolved once by initCompatibility in the static initializer; each stays null when the
	 * platform lacks it.
	 */
	private static Method mWebView_SetLayerType = null;
	private static Field mWebView_LAYER_TYPE_SOFTWARE = null;

	/**
	 * Looks up setLayerType and LAYER_TYPE_SOFTWARE by name; a missing field or a security
	 * restriction leaves the references null, which makes setLayer a no-op.
	 */
	private static void initCompatibility() {
		try {
			for (Method m : WebView.class.getMethods()) {
				if (m.getName().equals("setLayerType")) {
					mWebView_SetLayerType = m;
					break;
				}
			}
			mWebView_LAYER_TYPE_SOFTWARE = WebView.class
					.getField("LAYER_TYPE_SOFTWARE");
		} catch (SecurityException e) {
			// don't bother re-throwing, it's safe to just ignore.
		} catch (NoSuchFieldException e) {
			// don't bother re-throwing, it's safe to just ignore.
		}
	}

	static {
		initCompatibility();
	}

	/**
	 * Calls setLayerType(LAYER_TYPE_SOFTWARE, null) on the view; getInt reads a static field, so
	 * its WebView.class argument is ignored. Any invocation failure is swallowed.
	 */
	private static void setLayer(WebView inObj) {
		if ( mWebView_SetLayerType == null ||
		     mWebView_LAYER_TYPE_SOFTWARE == null) { return; }
		try {
		  	mWebView_SetLayerType.invoke(inObj,
		  		mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
		} catch (Exception e) {;}
	}
	/**
	 * Exposed to the page's script as tpmn_android; it uses the activity for preferences and
	 * UI-thread posting, and the outer IconAd for inventoryId and the ad's views.
	 */
	final class IconAdAndroidBridge {
		
		final Activity activity;
		
		public IconAdAndroidBridge(Activity activity) {
			this.activity = activity;
		}


		// javascript에서 호출할 수 있도록 public 으로 노출
		// Script calls arrive on the WebView's own thread: the ad's views and listeners are used
		// on the UI thread, and only the schemes its links may open are opened.
		@JavascriptInterface
		public void adOpenUrl(final String url) {
			if(!(url.startsWith("http") || url.startsWith("market"))) return;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					IconAd.this.doOpenUrl(url);
				}
			});
		}
		
		@JavascriptInterface
		public void setFlag(String id,String expiredDay){
			
			// Flags are scoped per inventory: inventoryId "inv1" with id "close" gives the key
			// "inv1_close".
			String flagName =  inventoryId + "_"+id;
			Utils.putPreference(activity, flagName,expiredDay);
		}
		@JavascriptInterface
		public String getFlag(String id){
			
			String flagName =  inventoryId + "_"+id;
			// Returns "0" when the page never stored this flag.
			return Utils.getPreference(activity, flagName,"0");
		}
		
		@JavascriptInterface
		public void endAnimation() {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					IconAd.this.endAnimation();
				}
			});
	    }
	}
	
	 /**
	  * 서버에서 광고를 가져옵니다.
	  */
	 public void loadAd() {
		// A call while LOADING or ACTIVE does nothing and reports nothing.
		if(this.isReady()){
			interstitialState = InterstitialState.LOADING;
			
			new Thread(new Runnable() {
				
				public void run() {
					
					// Ids and locale are URI-encoded; the advertising values below are appended
					// exactly as they come from the map.
					String targetUrl = adTpmnUrl + "?ii="+Uri.encode(inventoryId);
					targetUrl += "&pi="+Uri.encode(publisherId);
					targetUrl += "&locale="+ Uri.encode(Utils.getLanguage(activity));
					
					// If getParams returns null, the exception on the first get is caught and both
					// advertising values are left out.
					if(adParams == null) adParams = Utils.getParams(activity);
					try {
						targetUrl += "&googleadid=" + adParams.get("androidId");
						targetUrl += "&googlednt=" + adParams.get("limitTracking");
					} catch (Exception e) {
						
					}
					
					targetUrl += "&os=android";
					targetUrl += "&api="+Utils.apiVersion;
					try {
						targetUrl +="&os_version="+URLEncoder.encode(android.os.Build.VERSION.RELEASE,"UTF-8");
						targetUrl +="&device_model="+URLEncoder.encode(android.os.Build.MODEL,"UTF-8");
					} catch (Exception e1) {
						
					}
					
					// A random value makes every request URL distinct, so no cache answers it.
					targetUrl +="&rand="+Math.random()*100000000;
					
					HttpUriRequest req = null;
					
					DefaultHttpClient client = new DefaultHttpClient();
					
					// Both the connect wait and the read wait give up after 10 seconds; the
					// exception lands in the catch below, which returns the state to READY.
					HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
					HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
					HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
					HttpConnectionParams.setSocketBufferSize(client.getParams(),8192);
					
					req = new HttpGet(targetUrl);
	 				
	 				try
	 				{
	 					HttpResponse response = client.execute(req);
	 					
	 					if ( response.getStatusLine().getStatusCode() == 200 ) {
	 						
	 						StringBuilder _sb = new StringBuilder();
	 						BufferedReader reader = new BufferedReader(
	 								new InputStreamReader(response.getEntity().getContent()));
	 						
	 						String line = null;
	 						
	 						// readLine drops line breaks, so the HTML reaches the WebView as a
	 						// single line.
	 						while ((line = reader.readLine()) != null) {
	 							_sb.append(line);
	 						}
	 						
	 						requestData = _sb.toString();
	 						
	 						if(requestData != null){
	 							
	 							// showAd creates views, so it runs on updateHandler's thread
	 							// rather than on this network thread.
	 							updateHandler.post(
	 		                    	new Runnable() {
	 		                    	
	 		                    		public void run() {
	 		                    			showAd();
	 		                    		}
	 		                    	}
	 		                    );
	 						}
	 					} else {
	 	                    // A non-200 reply only returns to READY; neither listener is notified.
	 	                    updateHandler.post(
	 	                    	new Runnable() {
	 	                    	
	 	                    		public void run() {
	 	                    			interstitialState = InterstitialState.READY;
	 	                    		}
	 	                    	}
	 	                    );
	 					}
	 					
	 				}catch(Exception e){
	     				
	 					// Network and read failures also return to READY without a callback.
	 					updateHandler.post(
	                       	new Runnable() {
	                       	
	                       		public void run() {
	                       			interstitialState = InterstitialState.READY;
	                       		}
	                       	}
	                    );
	 				}finally{
	 					// closes the connection and its stream on every path
	 					client.getConnectionManager().shutdown();
	 				}
				}
			}
			).start();
		}
	};
	
	/**
	 * Listeners are optional; with none set the notification is dropped.
	 */
	final void notifyAdFailed(AdError errCode, String errMsg){
	    if(adFailedListener != null) {
	    	adFailedListener.OnAdFailed(errCode, errMsg);
	    }
	}
	
	final void notifyAdLoaded(){
	    if(adLoadListener != null) {
	    	adLoadListener.OnAdLoaded();
	    }
	}

	/**
	 * The clicked listener fires before the launch, so it is called even when no app handles the
	 * link.
	 */
	final void doOpenUrl(String url){
		
		if(adClickedListener != null) adClickedListener.OnAdClicked();
		 
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		 try {
			 activity.startActivity(intent);
		 } catch (ActivityNotFoundException e) {
			 // no app opens this link (a market link without a store)
		 }
	}

	/**
	 * Hides the ad but leaves mLayout attached to the activity.
	 */
	final void endAnimation(){

		if(adClosedListener != null) adClosedListener.OnAdClosed();
		 
		mLayout.setVisibility(View.GONE);
	}

	
	/**
	 * Converts dp to pixels with truncation: 100 at density 1.5 gives 150, and 80 at density 1.33
	 * gives 106.
	 */
	private int getDensityPixcel(int i ) {
		
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		return (int)(((float)i)* displayMetrics.density);
	};
	
	/**
	 * Runs on updateHandler's thread after a successful fetch: it builds the layout and WebView,
	 * loads requestData, and attaches the layout on top of the activity's existing content.
	 */
	final void showAd(){
		
		
		mLayout = new RelativeLayout(activity);
		
		try {
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
				mLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e1) {}

		// The wrapper fills the screen so the ad can be placed against the screen's bottom-left
		// corner.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		mWebView = createWebView(activity);
		
		// A fixed 100 by 100 dp square; with the default margins it sits 80dp above the bottom
		// edge and flush with the left.
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(getDensityPixcel(100), getDensityPixcel(100));
		webParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    webParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    webParams.setMargins(getDensityPixcel(leftMargins), 0, 0, getDensityPixcel(bottomMargins));
	    
	    mLayout.addView(mWebView, webParams);
	    // Stays hidden until onPageFinished shows it one second after the page loads.
	    mLayout.setVisibility(View.INVISIBLE);
	    
	    // The page comes from the fetched string, so no second network request is made for it.
	    mWebView.loadDataWithBaseURL(null, requestData, "text/html", "utf-8", null);
		
	    // addContentView places the layout over the views the activity already shows.
	    activity.addContentView(mLayout, layoutParams);
	};
	
	/**
	 * 광고 하단 여백
	 * @return
	 */
	public int getBottomMargins() {
		return bottomMargins;
	}
	/**
	 * 광고 ID
	 * @return
	 */
	public String getInventoryId() {
		return this.inventoryId;
	}
	/**
	 * 퍼블리셔 ID
	 * @return
	 */
	public String getPublisherId() {
		return publisherId;
	}
	
	/**
	 * 광고를 요청할 수 있는 상태인지 확인합니다.
	 * @return
	 */
	public boolean isReady(){
		if(interstitialState == interstitialState.READY){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 캐시 사용여부를 반환합니다.
	 * @return
	 */
	public boolean isUseCache() {
		return useCache;
	}

	/**
	 * 광고 하단 여백
	 * @param bottomMargins
	 */
	public void setBottomMargins(int bottomMargins) {
		this.bottomMargins = bottomMargins;
	}
	/**
	 * 광고 ID를 설정합니다.
	 * @param inventoryId
	 */
	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}
	/**
	 * 퍼블리셔 ID를 설정합니다.
	 * @param publisherId
	 */
	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
	/**
	 * 캐시 사용여부를 설정합니다.
	 * @param useCache
	 */
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}
	/**
	 * 
	 * 광고가 Load 되었을때 호출되는 callback 을 설정합니다.
	 *
	 */
	public void setOnAdLoadedListener(AdView.OnAdLoadedListener adLoadListener) {
		this.adLoadListener = adLoadListener;
	}
	/**
	 * 
	 * 광고 Load가 실패하였을때 호출되는 callback을 설정합니다.
	 *
	 */
	public void setOnAdFailedListener(AdView.OnAdFailedListener adFailedListener) {
		this.adFailedListener = adFailedListener;
	}
	/**
	 * 
	 * 광고를 클릭하여 열었을때 호출되는 callback을 설정합니다.
	 *
	 */
	public void setOnAdClickedListener(AdView.OnAdClickedListener adClickedListener) {
		this.adClickedListener = adClickedListener;
	}
	/**
	 * 
	 * 광고가 닫혔을때 호출되는 callback을 설정합니다.
	 *
	 */
	public void setOnAdClosedListener(AdView.OnAdClosedListener adClosedListener) {
		this.adClosedListener = adClosedListener;
	}
}
