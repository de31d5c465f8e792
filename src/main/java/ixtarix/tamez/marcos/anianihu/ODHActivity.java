/*
 * Shows a fixed web page in a WebView with an ADMIXER banner configured from its own app key. The
 * back button never navigates the page. It always asks for exit confirmation, with the "yes"
 * answer handled by OdhFinishListener. Any failure while building the screen is swallowed, leaving
 * whatever part of the layout was already set.
 */
package ixtarix.tamez.marcos.anianihu;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

import com.admixer.AdInfo;

public class ODHActivity extends ActionBarActivity {

	private WebView webView;
	
	/**
	 * Back never goes to WebView history or the previous screen; each press opens this
	 * confirmation dialog.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("앱을 종료 하시겠습니까?");
		builder.setPositiveButton("예", new OdhFinishListener(this));
		builder.setNegativeButton("아니오", null);
		builder.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.cactivity_odh);
			webView = (WebView)findViewById(R.id.cactivity_odh_webview);
			// Only the initial URL is loaded; no WebViewClient is set, so link handling follows
			// the WebView defaults.
			webView.loadUrl("http://webapp.example/x_ani.html");
			AdInfo adInfo = new AdInfo("YOUR_ADMIXER_APP_KEY");
			adInfo.setTestMode(false);
			com.admixer.AdView admixerAdView = 
		 			(com.admixer.AdView) this.findViewById(R.id.cad_admixer_adview);
			admixerAdView.setAdapterOption("admob", "adSize", "banner");
			admixerAdView.setAdapterOption("cauly", "allow_call", "no");
			admixerAdView.setAdInfo(adInfo, this);
		}catch(Throwable e){
			
		}
	}
	
	
}
