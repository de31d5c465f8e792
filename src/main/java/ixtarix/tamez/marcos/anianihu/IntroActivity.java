/*
 * Launch screen that fetches app configuration before continuing. With a network connection it
 * shows the progress layout and sends the installed version code to the app-info URL, handing the
 * response to ConfigLoadCallback. With no connection, or on any error during setup, it shows a
 * non-cancelable dialog whose button goes to IntroFinishListener.
 */
package ixtarix.tamez.marcos.anianihu;

import android.app.Activity;
import android.app.AlertDialog;
import android.appinfo.util.VersionCodeUtil;
import android.network.util.NetworkUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;

import java.util.HashMap;
import java.util.Map;

public class IntroActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{

			setContentView(R.layout.cactivity_intro);

			RelativeLayout progressLayout = (RelativeLayout)findViewById(R.id.cprogress_layout);

			if(NetworkUtil.isConnected(this)){

				progressLayout.setVisibility(View.VISIBLE);

				Map<String, Object> params = new HashMap<String, Object>();

				params.put("version_code", VersionCodeUtil.getVersionCode(this));

				AQuery client = new AQuery(this);
				String url = this.getString(R.string.curl_app_info);
				client.ajax(url, params, String.class, new ConfigLoadCallback(this, progressLayout));
			}else{
				// Throwing here sends the no-network case into the same dialog as any setup
				// failure.
				throw new Exception();
			}
		}catch(Throwable e){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("네트워크 연결 상태 확인 후 실행 주세요.");
			builder.setPositiveButton(android.R.string.yes, new IntroFinishListener(this));
			// Non-cancelable, so back cannot dismiss the dialog; the listener on its one button is
			// the only way forward.
			builder.setCancelable(false);
			builder.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
