// Stand-in for the GCM client library's GCMBroadcastReceiver: the receiver the app declares for
// GCM's RECEIVE and REGISTRATION broadcasts. It hands each one to the app's GCMIntentService.
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// Unlike the GCM library's receiver, no wake lock is held while the service starts.
		context.startService(intent);
		setResult(Activity.RESULT_OK, null, null);
	}
}
