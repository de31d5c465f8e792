package com.jm.co.shallwead.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jm.co.shallwead.sdk.logging.Logger;

/**
 * <p>수신한 브로드캐스트를 외부 SDK의 BroadcastReceiver로 전달하는 클래스 입니다.</p>
 */
public class ShallWeAdReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		try{
			// Initializes the SDK before forwarding. A null intent is still forwarded, and
			// exceptions are logged so a broadcast cannot crash the app.
			ShallWeAd.initialize(context);
			if(intent == null)
				Logger.debug("ShallWeAdReceiver onReceive!!!!!! intent is null");
			else
				Logger.debug("ShallWeAdReceiver onReceive!!!!!! " + intent.getAction());

			final BroadcastReceiver receiver = ExSDKManager.getReceiver();
			if (receiver != null) {
				receiver.onReceive(context, intent);
			}	
		}
		catch(Throwable e){
			Logger.error(e);
		}
	}
}
