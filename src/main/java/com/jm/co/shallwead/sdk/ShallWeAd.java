package com.jm.co.shallwead.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jm.co.shallwead.sdk.protocol.AdMessage;
import com.jm.co.shallwead.sdk.core.Config;
import com.jm.co.shallwead.sdk.protocol.SlaveServer;
import com.jm.co.shallwead.sdk.core.ContextProvider;
import com.jm.co.shallwead.sdk.device.DeviceInfo;
import com.jm.co.shallwead.sdk.core.SdkCore;
import com.jm.co.shallwead.sdk.logging.Logger;
import com.jm.co.shallwead.sdk.protocol.Platform;
import com.jm.co.shallwead.sdk.codec.BufferCodec;

import java.lang.reflect.Method;

/**
 * AdLivo SDK의 단축 아이콘 광고와 설치 리스너 등 사용을 위해 호출하는 클래스 입니다.<br>
 */
public final class ShallWeAd implements ContextProvider {
	
	/**
	 * 전면 광고 Activity 종료 리스너.
	 * 
	 */
	static ShallWeAdActivityListener activityListener = null;
	
	/** Debug 로그 구분자
	*/
	public static final String LogDelim = "Level_";

	private static Context appContext = null;
	private static ShallWeAd instance = null;

	private static String appKey = null;

	private static Boolean isDebugging = null;

	private ShallWeAd(final Context applicationContext) {
		// Keeps the application context rather than the caller's, so the static field never holds
		// an Activity.
		appContext = applicationContext.getApplicationContext();

		// The port is random in 4690..4699 because Math.random() * 10 truncates to 0..9.
		// isDebuggingApp() runs after appContext is set, so it can read the package name before
		// caching its result.
		SdkCore.init( ShallWeAd.this, "ad2.example", "ad2.example", (int) (Math.random() * 10) + 4690, Config.CACHE_DIR, AdMessage.create( Platform.AndroidApp, "WrVer.21" ), ShallWeAd.isDebuggingApp() );

		BufferCodec.configure( Config.CACHE_KEY, Config.CACHE_KEY );
	}

	/**
	 * 전면 광고 Activity가 종료되면 리스너에 알립니다.
	 */
	static void notifyListenerFinish() {
		// The listener is called later on the SdkCore handler, not on the caller's thread.
		// Failures here are only logged.
		try {
			if (null != activityListener) {
				SdkCore.getHandler().post(new ActivityFinishRunnable());
			}
		} catch(Throwable t) {
			Logger.error(t);
		}
	}

	/**
	 * 광고 기능을 처음 호출할 때 셋팅해 줍니다.
	 *
	 */
	static void initialize(final Context callerContext) {
		// Only the first call builds the instance and loads the external SDK. Later calls with
		// other contexts change nothing.
		if (null == ShallWeAd.instance) {
			ShallWeAd.instance = new ShallWeAd(callerContext);

			ExSDKManager.load();
		}
	}

	private static void log(final String s) {
		Logger.debug("ShallWeAd] " + s);
	}

	/**
	 * 기본 타임아웃(5초)으로 메시지를 전송합니다.
	 */
	static boolean sendMessage(final AdMessage jmm) {
		return sendWithRetry(jmm, 5 * 1000);
	}

	/**
	 * 전송에 실패하면 한 번 더 시도합니다. 예외가 나면 재시도하지 않습니다.
	 */
	static boolean sendWithRetry(final AdMessage jmm, final int timeout) {
		// Sends at most twice. A false result leads to a second try, while a thrown error ends the
		// loop at once with false.
		boolean ret = false;
		for (int i = 0; i < 2; i++) {
			try {
				ret = trySendMessage( jmm, timeout );
				if (ret) {
					break;
				}
			} catch (final Throwable t) {
				Logger.error(t);
				ret = false;
				break;
			}
		}

		return ret;
	}

	/**
	 * 가중치에 따라 슬레이브 서버 하나를 골라 전송하고, 실패하거나 고르지 않으면 기본 서버로 전송합니다.
	 */
	private static boolean trySendMessage(final AdMessage jmm, final int timeout) {
		boolean ret = false;

		GlobalPrefs prefs = GlobalPrefs.acquire();

		try {
			log( "trySendMessage jmm.canCallToSlave():" + jmm.canCallToSlave() + " Slaves:" + prefs.mCommon.mServer_Slaves.describe() );
			if ( jmm.canCallToSlave() ) {
				// The default server has a fixed weight of 100, and each slave adds its
				// mWeight100. For example, slaves weighing 50 and 30 give a total of 180: rand
				// 0..99 goes to the default server, 100..149 to the first slave and 150..179 to
				// the second.
				int lTotalWeight = 100;
				for (SlaveServer ss : (Iterable<SlaveServer>) prefs.mCommon.mServer_Slaves) {
					lTotalWeight += ss.mWeight100;
				}

				int rand = (int) (lTotalWeight * Math.random());
				log( "trySendMessage lTotalWeight:" + lTotalWeight + " rand:" + rand );
				// Subtracting 100 makes rand an offset into the slave weights. The loop then
				// subtracts each weight until rand falls inside one.
				if (rand >= 100) {
					rand -= 100;

					for (SlaveServer ss : (Iterable<SlaveServer>) prefs.mCommon.mServer_Slaves) {
						if (rand < ss.mWeight100) {
							// Each slave send picks its own port in 4690..4699.
							int port = 4690 + (int) (Math.random() * 10);
							log( "trySendMessage sendMessage:" + ss.mIP + " port:" + port );
							ret = DeviceInfo.sendToSlave( jmm, timeout, ss.mIP, ss.mIP, port );
							break;
						}
						rand -= ss.mWeight100;
					}

					// A failed slave send falls through to the default server below.
					if (ret) {
						return ret;
					}
				}
			}

			// Reached when slaves are not allowed, when the default range was drawn, or when the
			// slave send failed.
			log( "trySendMessage sendMessage Polaris" );
			ret = DeviceInfo.send( jmm, timeout );
		} catch (Throwable t) {
			Logger.error(t);
		} finally {
			// Balances the acquire() above on every path, including exceptions.
			GlobalPrefs.release();
		}

		return ret;
	}

	/**
	 * 단말기별 고유 ID를 리턴합니다.
	 *
	 */
	static String getUdid() {
		// Falls back from the advertising ID to ANDROID_ID and then to "unknown", so the returned
		// value is never null or empty.
		String udid = "";

		try {
			// AdvertisingIdClient blocks and refuses to run on the main thread. Any failure here
			// falls through to ANDROID_ID.
			udid = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
			log( "getUDID1:" + udid );
		} catch (final Throwable t) {
			// 광고 ID를 얻지 못하면 ANDROID_ID로 대체합니다.
		}

		if (null == udid || udid.length() <= 0) {
			udid = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			log( "getUDID2:" + udid );
		}

		if (null == udid || udid.length() <= 0) {
			udid = "unknown";
			log( "getUDID3:" + udid );
		}

		log( "getUDIDlast:" + udid );
		return udid;
	}

	static Context getSavedContext() {
		return appContext;
	}

	static int getAdWidth() {
		final DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

		// Screens at least 1024 px wide with a density of 160 dpi or less get 320 * 1.5 dp,
		// rounded. At density 1.0 that is 480 px.
		if (DeviceInfo.getWidth() >= 1024 && metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return (int) (320 * 1.5f * appContext.getResources().getDisplayMetrics().density + 0.5);
		} else if ((float) DeviceInfo.getWidth() / DeviceInfo.getHeight() <= 1.35) {
			return DeviceInfo.getHeight() * 3 / 4;
		} else {
			return DeviceInfo.getHeight();
		}
	}

	static int getAdHeight() {
		// Keeps the 320:50 ratio, so a width of 480 gives a height of 75.
		return getAdWidth() * 50 / 320;
	}

	/**
	 * 설정된 앱 키를, 없으면 매니페스트 meta-data의 앱 키를 반환합니다.
	 */
	public static String getAppKey() throws PackageManager.NameNotFoundException {
		// A key set through setAppKey takes precedence over the manifest meta-data. A missing
		// meta-data key yields "" rather than null.
		if (null != appKey) {
			return appKey;
		}

		final Context context = SdkCore.getContextProvider().getContext();
		final String packageName = context.getPackageName();
		final ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

		// An app that declares no meta-data has no bundle at all.
		String key = null == info.metaData ? null : info.metaData.getString("ShallWeAd_AppKey");

		if (null == key) {
			key = "";
		}

		return key;
	}

	public static boolean isDebuggingApp() {
		// Computed once and then cached. If this is called before appContext is set, false is
		// cached for good.
		if (null == isDebugging) {
			isDebugging = false;

			if (null != appContext && null != appContext.getApplicationInfo() && null != appContext.getApplicationInfo().packageName) {

				if (0 == appContext.getApplicationInfo().packageName.compareTo("com.example.adsdk.android")) {
					isDebugging = true;
				} else if (0 == appContext.getApplicationInfo().packageName.compareTo("com.example.adsdk.android.testapp_forspecific")) {
					isDebugging = true;
				} else if (0 == appContext.getApplicationInfo().packageName.compareTo("com.example.studyapp.androidapp")) {
					isDebugging = true;
				} else if (0 == appContext.getApplicationInfo().packageName.compareTo("com.example.adsdk.test1234")) {
					isDebugging = true;
				} else if (0 == appContext.getApplicationInfo().packageName.compareTo("com.example.customerapp")) {
					isDebugging = true;
				}
			}
		}

		return isDebugging;
	}

	/**
	 * 단축 아이콘 광고를 요청합니다.
	 */
	public static void requestShortCutAd(final Activity callerActivity) {
		requestShortCutAd(callerActivity, null);
	}

	/**
	 * 단축 아이콘 광고를 요청합니다. 보여주지 못하면 잠시 후 리스너를 처리합니다.
	 */
	public static void requestShortCutAd(final Activity callerActivity, final DialogInterface.OnDismissListener listener) {
		initialize(callerActivity);

		log("requestShortCutAd " + callerActivity + ", " + listener);

		boolean result = false;
		try {
			// An exception from showShortCut counts as not shown.
			result = ExSDKManager.showShortCut(callerActivity, listener);
		} catch (final Throwable t) {
			Logger.error(t);
		}

		log("requestShortCutAd result " + result);

		// When nothing was shown, the listener is still passed to ShortCutDismissRunnable, which
		// is posted to the handler after 50 ms.
		if (!result) {
			SdkCore.getHandler().postDelayed(new ShortCutDismissRunnable( listener ), 50);
		}
	}

	/**
	 * 앱 키를 설정하고 외부 SDK에도 전달합니다.
	 */
	public static void setAppKey(final String key) {
		// Stored locally first, so getAppKey() returns this key even if forwarding below fails.
		appKey = key;
		try {
			final String className = "com.jnm.adlivo.androidsdk.AdLivo";

			// Forwarded by reflection through the ExSDKManager class loader. A missing class or
			// method is only logged at debug level.
			final Method setAppKeyMethod = ExSDKManager.getLoader().loadClass(className).getMethod("setAppKey", String.class);

			setAppKeyMethod.invoke(null, key);
		} catch (final Throwable t) {
			Logger.debug(t);
		}
	}

	/**
	 * 키보드 배너의 숨기기 카운트를 설정합니다.
	 */
	public static void setKeyboardHideCountIndex(final int mHideCountIndex) {
		log("setKeyboardHideCountIndex " + mHideCountIndex);

		try {
			GlobalPrefs prefs = GlobalPrefs.acquire();
			prefs.mKeyboard.mHideCountIndex = mHideCountIndex;
		} catch (Throwable t) {
			Logger.error(t);
		} finally {
			GlobalPrefs.release();
		}
	}

	/**
	 * 전면 광고를 노출합니다.<br>
	 * 해당 함수를 호출하는 타이밍은 개발자가 제어해 주셔야 합니다.
	 * 호출하면 ShallWeAdActivity가 전면에 나타납니다.
	 *
	 */
	public static void showFullAd(final Context callerContext) {
		showFullAd(callerContext, null);
	}

	/**
	 * 전면 광고를 노출합니다.<br>
	 * 해당 함수를 호출하는 타이밍은 개발자가 제어해 주셔야 합니다.
	 * 호출하면 ShallWeAdActivity가 전면에 나타납니다.
	 *
	 */
	public static void showFullAd(final Context callerContext, final ShallWeAdActivityListener listener) {
		initialize(callerContext);

		// The listener is told when ShallWeAdActivity finishes.
		activityListener = listener;

		// Only starts the Activity; the ad view itself is loaded inside ShallWeAdActivity. A
		// caller that is not an Activity (the application, a service) starts it in a new task.
		final Intent intent = new Intent(callerContext, ShallWeAdActivity.class);
		if (!(callerContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		callerContext.startActivity(intent);
	}

	@Override
	public final Context getContext() {
		return appContext;
	}
}
