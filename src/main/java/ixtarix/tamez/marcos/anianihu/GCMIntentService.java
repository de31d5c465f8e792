/*
 * Turns push messages into custom notifications and reports the device's push registration id to a
 * server. onMessage reads the extras and drops a message whose pushId equals the last one stored
 * in shared preferences. It also drops one whose link points at an already installed package.
 * Otherwise it builds a RemoteViews layout with a thumbnail and text and posts it under an id
 * derived from pushId. The notification opens GCMMsgActivity with the link, or IntroActivity when
 * there is no link. Nearly every step catches all Throwables and returns, so most failures
 * silently drop the message.
 */
package ixtarix.tamez.marcos.anianihu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.androidquery.AQuery;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCMIntentService extends GCMBaseIntentService{
    
    public GCMIntentService() {
        super(GCMIntentService.class.getName());
    }

	@Override
	protected void onError(Context context, String errorId) {
	
		
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String pushId = null;
		String thumbnail = null;
		String message = null;

		String linkUrl = null;

		if(intent != null){
			try{
				intent.getStringExtra("title");
				pushId = intent.getStringExtra("pushId");
				thumbnail = intent.getStringExtra("thumbnail");
				message = intent.getStringExtra("message");
				// The message extra arrives URL-encoded; a missing message makes decode throw, and
				// the outer catch then drops the whole push.
				message = URLDecoder.decode(message, "UTF-8");
				linkUrl = intent.getStringExtra("linkUrl");
				try{
					
					// The last seen pushId is kept in the preferences file named by capp_dir. A
					// null pushId throws on equals, and the empty catch below skips deduplication
					// without stopping processing.
					final SharedPreferences pref = getSharedPreferences(getString(R.string.capp_dir),
							Context.MODE_PRIVATE);
					String storedPushId = pref.getString("pushId", "");
					// Only the most recent id is remembered: ids A, B, A post three notifications,
					// while A, A posts one.
					if(pushId.equals(storedPushId)){
						System.out.println("same pushId");
						return;
					}
					else{
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("pushId", pushId);
						editor.commit();
					}
				}catch(Throwable e){
					
				}
			}catch(Throwable e){
				return;
			}

			// skip the notification when the linked app is already installed
			boolean installCheck = false;
			try{
				if(linkUrl != null){
					// The package name is everything after the first "id=", e.g.
					// "details?id=com.example.app" gives "com.example.app". Without "id=", indexOf
					// is -1 and the substring starts at index 2.
					String packageName = linkUrl.substring(linkUrl.indexOf("id=")+3);
					try {
						installCheck = false;
						PackageManager pm = getPackageManager();
						// Package names are compared case-insensitively and the loop stops at the
						// first match, which returns without notifying.
						List<PackageInfo> appList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
						for (PackageInfo pi : appList) {
							installCheck = pi.packageName.equalsIgnoreCase(packageName);
							if (installCheck)
								break;
						}
						if (installCheck)
							return;
					} catch (Throwable e) {
						return;
					}
				}
			}catch(Throwable e){
				return;
			}

			Intent msgActivityIntent = null;
			// A link sends the tap to GCMMsgActivity carrying linkUrl; without one the tap opens
			// IntroActivity.
			if(linkUrl != null){
				try{
					msgActivityIntent = new Intent(this, GCMMsgActivity.class);
					msgActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					msgActivityIntent.putExtra("linkUrl", linkUrl);
				}catch(Throwable e){
					return;
				}
			}else{
				try{
					msgActivityIntent = new Intent(this, IntroActivity.class);
				}catch(Throwable e){
					return;
				}
			}
			RemoteViews contentView = null;
			try{
				contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.dgcm);
			}catch(Throwable e){
				return;
			}
			try{
				// A thumbnail is downloaded only when it looks like an http(s) URL; anything else
				// uses the bundled cggcm image.
				if(thumbnail != null && thumbnail.startsWith("http")) {
					URL image_value = new URL(thumbnail);
					InputStream stream = image_value.openStream();
					Drawable drawable = Drawable.createFromStream(stream, "thumbnail");
					stream.close();
					// A stream that is not a decodable bitmap makes the cast or getBitmap throw,
					// and the catch below falls back to the bundled image.
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					contentView.setImageViewBitmap(R.id.cggcm_image, bitmap);
				}else{
					contentView.setImageViewResource(R.id.cggcm_image, R.drawable.cggcm);
				}
			}catch(Throwable e){
				try{
					contentView.setImageViewResource(R.id.cggcm_image, R.drawable.cggcm);
				}catch(Throwable e1){
					return;
				}
			}
			try{
				contentView.setTextViewText(R.id.cggcm_title, message);
			}catch(Throwable e){
				return;
			}
			try{
				// Before Lollipop the layout gets a black background with white text, and from
				// Lollipop on the colours are inverted.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
					contentView.setInt(R.id.cggcm_layout, "setBackgroundColor", Color.BLACK);                    // background color
					contentView.setInt(R.id.cggcm_title, "setTextColor", Color.WHITE);                          // text color
				}else{
					contentView.setInt(R.id.cggcm_layout, "setBackgroundColor", Color.WHITE);                   // background color
					contentView.setInt(R.id.cggcm_title, "setTextColor", Color.BLACK);							// text color
				}
			}catch(Throwable e){

			}
			try{
				NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				// The request code is the notification id, so each notification keeps its own
				// PendingIntent and linkUrl; a repeated id updates its own.
				PendingIntent contentIntent = PendingIntent.getActivity(this, (int)Long.parseLong(pushId), msgActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
				builder.setSmallIcon(R.drawable.cggcm);
				builder.setTicker(message);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentIntent(contentIntent);
				builder.setContent(contentView);
				builder.setAutoCancel(true);
				Notification notification = builder.getNotification();
				// The notify id is pushId parsed as a long and cast to int, so "4294967297" (2^32
				// + 1) becomes 1. A non-numeric or null pushId throws here, and the empty catch
				// posts nothing.
				notificationManager.notify((int)Long.parseLong(pushId), notification);
			}catch(Throwable e){

			}
		}
    }

    /**
     * Posts the new registration id as reg_id to the curl_gcm URL through AQuery. Any error is
     * swallowed, so a failed report is not retried from here.
     */
    @Override
    protected void onRegistered(Context context, String regId) {
        try{
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("reg_id", regId);
            AQuery client = new AQuery(context);
            String url = getString(R.string.curl_gcm);
            client.ajax(url, params, String.class, new GcmNoopCallback(this));
        }catch(Throwable e){

        }
    }
    @Override
    protected void onUnregistered(Context context, String regId) {
    	
    }
    
   

}
