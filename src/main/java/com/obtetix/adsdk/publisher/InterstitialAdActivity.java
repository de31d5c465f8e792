/*
 * Displays a full-screen interstitial ad whose HTML was fetched elsewhere and left in
 * InterstitialAd's static fields; the cache setting, size mode, inventory id and listeners come
 * from there too. onCreate builds a layout with a centred WebView of 320x480dp, or 300x250dp on a
 * half-transparent backdrop when not full size, and loads the HTML hidden until the page finishes.
 * Every way out finishes the activity: the back key, the page's endAnimation call, opening a link,
 * or a load error. onDestroy releases the WebView and sets InterstitialAd's state back to READY so
 * another ad can be requested.
 */
package com.obtetix.adsdk.publisher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InterstitialAdActivity extends Activity {
	
	/**
	 * Debug switch: when true, onCreate logs the ad HTML and whether the WebView is hardware
	 * accelerated.
	 */
	private boolean bDebug = false;
	private WebSettings webSettings;

	private WebView mWebView; // webKit 
	private RelativeLayout mLayout;
	
	private WebView createWebView(Context context){
		
		WebView webView = new WebView(context);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.ECLAIR_MR1){
			  webSettings.setDomStorageEnabled(true);
			}
		
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Reads InterstitialAd's static setting when the view is built, so a change applies to the
		// next activity.
		if(InterstitialAd.useCache){
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.setDrawingCacheEnabled(true);
			webSettings.setAppCacheEnabled(true);
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.clearCache(true);
			webView.setDrawingCacheEnabled(false);
			webSettings.setAppCacheEnabled(false);
		}
		
		// Below API 17 the page's script reaches every public method by reflection, so the bridge is
		// added only where @JavascriptInterface limits it; there the back key closes the ad.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			webView.addJavascriptInterface(new InterstitialAdAndroidBridge(InterstitialAdActivity.this), "tpmn_android");
		}
		webView.setBackgroundColor(Color.BLACK);
		
		setLayer(webView);
		
		webView.setWebViewClient(new WebViewClient() {
			
			public void onPageFinished(WebView view, String url){
			  super.onPageFinished(view, url);
			  // onCreate left the WebView invisible; it appears only once the page has loaded.
			  view.setVisibility(View.VISIBLE);
			}
			
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// A load error reports failure and closes the activity, and onDestroy then returns
				// the state to READY.
				if(InterstitialAd.adFailedListener != null) InterstitialAd.adFailedListener.OnAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");

				finish();
			}

			public boolean shouldOverrideUrlLoading (WebView view, String url) {

				// http, https and market links leave the ad through doOpenUrl, which also closes
				// it.
				if((url.startsWith("http") || url.startsWith("market")) ){
					doOpenUrl(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
						
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			// Console output from the page is consumed and not logged.
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return true;
			}
			
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				
				
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		return webView;
	};
	
	/**
	 * Resolved by initCompatibility in the static initializer; null where the platform lacks them,
	 * which makes setLayer a no-op.
	 */
	private static Method mWebView_SetLayerType = null;
	private static Field mWebView_LAYER_TYPE_SOFTWARE = null;;

	private static void initCompatibility () 
	{
		try {			
		        for (Method m : WebView.class.getMethods()) {
		            if (m.getName().equals("setLayerType")) { mWebView_SetLayerType = m; break; }
		        }
		        mWebView_LAYER_TYPE_SOFTWARE 
		            = WebView.class.getField("LAYER_TYPE_SOFTWARE");

		    } catch (SecurityException e) {
		      // don't bother re-throwing, it's safe to just ignore.

		    } catch (NoSuchFieldException e) {
		      // don't bother re-throwing, it's safe to just ignore.			

		    }
	}
	   
	static { initCompatibility();  }

	private static void setLayer (WebView inWebView) 
	{
		  if (mWebView_SetLayerType == null 
		      || mWebView_LAYER_TYPE_SOFTWARE == null) { return; }
		      
		      try {
			    // Sets a software layer on the view; the static field is read regardless of the
			    // WebView.class argument, and any failure is ignored.
			    mWebView_SetLayerType.invoke(inWebView, mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
		        	
		      } catch (Exception e) {					
		      }
	}
	
	/**
	 * Html 에서 Android의 함수를 호출하기 위해 사용되는 브릿지 클래스
	 * 
	 */
	final class InterstitialAdAndroidBridge {
		
		final Activity activity;
		
		public InterstitialAdAndroidBridge(Activity activity) {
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
					InterstitialAdActivity.this.doOpenUrl(url);
				}
			});
		}
		
		@JavascriptInterface
		public void setFlag(String id,String expiredDay){
			
			// Keys are built from InterstitialAd's inventory id, so "inv1" with "close" gives
			// "inv1_close"; getFlag returns "0" for a key never set.
			String flagName =  InterstitialAd.inventoryId + "_"+id;
			Utils.putPreference(activity, flagName,expiredDay);
		}
		@JavascriptInterface
		public String getFlag(String id){
			
			String flagName =  InterstitialAd.inventoryId + "_"+id;
			return Utils.getPreference(activity, flagName,"0");
		}
		
		@JavascriptInterface
		public void endAnimation() {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					InterstitialAdActivity.this.endAnimation();
				}
			});
	    }
	}
	
	/**
	 * Notifies the clicked listener, opens the link in another app, and closes the ad even when no
	 * app can take the link.
	 */
	final void doOpenUrl(String url){
		if(InterstitialAd.adClickedListener != null) InterstitialAd.adClickedListener.OnAdClicked();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app opens this link (a market link without a store): the ad still closes
		}
		finish();
	}
	
	final void endAnimation(){
		// Fires the closed listener before finishing; both the back key and the page's
		// endAnimation call go through here.
		if(InterstitialAd.adClosedListener != null) InterstitialAd.adClosedListener.OnAdClosed();
		 finish();
	}
	
	/**
	 * Converts dp to pixels with truncation: 320 at density 1.5 gives 480.
	 */
	private int getDensityPixcel(int i ) {
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return (int)(((float)i)* displayMetrics.density);
	};

	@Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(0, 0);
        // this makes the activity've no slide in/out effect.
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Locked to portrait, so the 320x480dp frame keeps its shape on screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		// Must come before setContentView, since the window accepts feature requests only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 강제로 타이틀 바를 없애주는 부분

		mLayout = new RelativeLayout(this);
		// Full-size frame by default; the branch below shrinks it to 300x250dp.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(getDensityPixcel(320), getDensityPixcel(480));
		
		if(!InterstitialAd.isFullSize){
			p.width = getDensityPixcel(300);
			p.height = getDensityPixcel(250);
			// Roughly half-transparent black, so the app behind shows around the smaller ad.
			mLayout.setBackgroundColor(0x7F000000);
		}else{
			mLayout.setBackgroundColor(Color.BLACK);
		}
		
	    setContentView(mLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	    mWebView = createWebView(InterstitialAdActivity.this);
	    
	    
	    
	    // Centres the ad frame in the full-screen layout.
	    p.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
	    
	    try {
			// Software layers on both views; a failure is only logged.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
				mLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e1) {
			Log.e("ADSDK_AD","set LayerTypeSortWare error");
		}
	    
	    if(bDebug){
			Log.d("ADSDK_AD",InterstitialAd.requestData);
			
			try {
				if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
					Log.d("ADSDK_AD","webView layerType " + mWebView.isHardwareAccelerated());
				}
			} catch (Exception e) {
				Log.e("ADSDK_AD","get LayerTypeSortWare error");
			}
		}
	    
	    mLayout.addView(mWebView, p);
	    
	    // Hidden until onPageFinished, so a half-drawn page is never shown.
	    mWebView.setVisibility(View.INVISIBLE);
	    
	    mWebView.loadDataWithBaseURL(null, InterstitialAd.requestData, "text/html", "utf-8", null);
	    
	}
	
	@Override
    public void onBackPressed() {
		// Back closes the ad through endAnimation, so the closed listener fires just as for a
		// close from the page.
		endAnimation();
    }
	
	
	/**
	 * Detaches and destroys the WebView, then marks InterstitialAd READY; an exception during the
	 * teardown skips that reset.
	 */
	protected void onDestroy() {
		
		try{
			if(mWebView != null) {
				ViewGroup parent = (ViewGroup)mWebView.getParent();
				if(parent != null) parent.removeView(mWebView);
				mWebView.removeAllViews();
				mWebView.destroy();
			}
			InterstitialAd.interstitialState = InterstitialAd.InterstitialState.READY;
		}catch(Exception ee){}
		super.onDestroy();
		
		finish();
	}
}
