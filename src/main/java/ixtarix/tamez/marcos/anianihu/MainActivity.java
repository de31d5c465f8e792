/*
 * Hosts the fragment screens, banner and interstitial ads, and app start-up chores. onCreate shows
 * MainFragment and resets static counters in VideoActivity and VolumeFragment. It then registers
 * for push, sets up the banner network named by AdConfig.adChannelBname, and may start a periodic
 * ad timer. It also migrates an old database file once and shows a server notice. The back button
 * pops fragments until one remains. After that, the first press sets interstitialShown and shows a
 * toast, and the second shows an interstitial from AdConfig.adChannelFname. A plain exit happens
 * only when the channel is unknown. onResume and showInterstitialAd clear that flag.
 */
package ixtarix.tamez.marcos.anianihu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appinfo.util.VersionCodeUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.custom.util.MessageUtil;
import android.os.Bundle;
import android.os.Environment;
import android.storage.util.FileUtil;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obtetix.adsdk.publisher.AdView;
import com.obtetix.adsdk.publisher.InterstitialAd;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoListPage;
import ixtarix.tamez.marcos.anianihu.fragment.MainFragment;
import ixtarix.tamez.marcos.anianihu.fragment.VolumeFragment;

@SuppressLint("HandlerLeak")
public class MainActivity extends ActionBarActivity{
	
	private AdView tpmnAdView;
	
	/**
	 * Static handle to the most recently created MainActivity, assigned in onCreate; onStart
	 * reaches trackScreen through it.
	 */
	public static MainActivity instance;
	
	RelativeLayout adLayout;
	
	/**
	 * True after the first back press at the root fragment; the next root back press then shows an
	 * interstitial or exits.
	 */
	boolean interstitialShown = false;
	
	Toast toast;
	
	private Timer adTimer = null;
	// Set in onDestroy: a failed or closed interstitial then restarts no timer.
	private boolean destroyed = false;
	
	private InterstitialAd tpmnInterstitial;
	
	com.admixer.InterstitialAd admixerInterstitial;
	AdInfo admixerAdInfo;
	
	
	public HashMap<String, VideoListPage> firstPages = new HashMap<String, VideoListPage>();
	
	
	/**
	 * Each call builds a fresh InterstitialAd that replaces the previous one. fallbackShown is
	 * true on the back-press exit path and false from showInterstitialAd, and is passed to the
	 * failure and close listeners.
	 */
	private void loadTpmnInterstitial(final boolean fallbackShown){
		try{
			tpmnInterstitial = new InterstitialAd(this);
			tpmnInterstitial.setPublisherId(AdConfig.adTpmnPublisherId);
			tpmnInterstitial.setInventoryId(AdConfig.adTpmnFullInvenId);
			// setFullSize is invoked statically on the InterstitialAd class, not on this instance.
			InterstitialAd.setFullSize(false);
			tpmnInterstitial.setOnAdLoadedListener(new TpmnInterstitialLoadListener(this));
			tpmnInterstitial.setOnAdFailedListener(new TpmnInterstitialFailListener(this, fallbackShown));
			tpmnInterstitial.setOnAdClosedListener(new TpmnInterstitialCloseListener(this, fallbackShown));
			tpmnInterstitial.loadAd();
		}catch(Throwable e){
			
		}
	}
	
	/**
	 * With no ADMIXER interstitial object held yet, this restarts the periodic ad timer instead of
	 * showing anything.
	 */
	private void showAdmixerInterstitial(final boolean fallbackShown){
		try{
			Log.i("AD", "=============>> ADMIXER [Interstitial] showAdmixerInterstitialAd()");
			if(admixerInterstitial != null ){
				admixerInterstitial.setInterstitialAdListener(new AdmixerInterstitialListener(this, fallbackShown));
				admixerInterstitial.showInterstitial();
			}
			else{
				startAdTimer();
			}
		}catch(Throwable e){
			
		}
	}
	
	/** GCM REGISTRATION **/
	private void registerGcm() {
		try{
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			String regId = GCMRegistrar.getRegistrationId(this);
			Log.e("REG_ID", "regId = " + regId);
			// GCMRegistrar returns an empty string when the device is not yet registered, so
			// registration is requested only then.
			if (regId != null && regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
		}catch(Exception e){
		
		}
	}
	
	private void configureBannerChannel(){
		try{

			Log.w("AD_CHANNEL_BNAME", "AppInfoObject.adChannelBname = " + AdConfig.adChannelBname);
			final RelativeLayout tpmn_layout = (RelativeLayout)MainActivity.this.findViewById(R.id.cad_tpmn_layout);
			final RelativeLayout admixer_layout = (RelativeLayout)MainActivity.this.findViewById(R.id.cad_admixer_layout);
			// Matching is case-insensitive, and the unchosen network's layout is removed from
			// adLayout, which onCreate assigns before this runs. Any other channel name sets up no
			// banner, and a null name throws into the empty catch.
			if(AdConfig.adChannelBname.equalsIgnoreCase("TPMN")){
				tpmn_layout.setVisibility(View.VISIBLE);
				adLayout.removeView(admixer_layout);
				setupTpmnBanner();
			}else if(AdConfig.adChannelBname.equalsIgnoreCase("ADMIXER")){
				adLayout.removeView(tpmn_layout);
				admixer_layout.setVisibility(View.VISIBLE);
				setupAdmixerBanner();
			}
		}
		catch(Throwable e){}
	}
	
	/**
	 * Only the ADMIXER fallback channel starts the periodic timer at launch; TPMN interstitials
	 * are loaded on demand by onBackPressed and showInterstitialAd.
	 */
	private void checkFallbackChannel(){
		try{
			Log.w("AD_CHANNEL_FNAME", "AppInfoObject.adChannelFname = " + AdConfig.adChannelFname);
			if(AdConfig.adChannelFname.equalsIgnoreCase("TPMN")){
				// Nothing To Do
			}
			else if(AdConfig.adChannelFname.equalsIgnoreCase("ADMIXER")){
				startAdTimer();
			}
		}catch(Throwable e){
			
		}
	}
	
	/**
	 * One-time migration guarded by the "backup" preference. While it is false and
	 * AniOTK/ani_factory.db exists, the file is copied to capp_dir/ani_odh.db and the original
	 * deleted. The flag is set even when no old file exists.
	 */
	private void backupDatabase(){
		try{

			final SharedPreferences prefs = getSharedPreferences(getString(R.string.capp_dir), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor;
			boolean needCopy = prefs.getBoolean("backup", false);
			if(!needCopy){
				File backupDbFile = new File(Environment.getExternalStorageDirectory(), "AniOTK" + File.separator + "ani_factory.db");
				if(backupDbFile.exists()){
					File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.capp_dir));
					if(!dir.exists()){
						dir.mkdir();
					}
					File targetBackupDbFile = new File(Environment.getExternalStorageDirectory(), getString(R.string.capp_dir) + File.separator + "ani_odh.db");
					FileUtil.copy(backupDbFile.getAbsolutePath(), targetBackupDbFile.getAbsolutePath());

					// The old file is deleted only after copy returns. If copy throws, the catch
					// skips both the delete and the flag, so the migration retries on the next
					// launch.
					backupDbFile.delete();
				}
			}
			editor = prefs.edit();
			editor.putBoolean("backup", true);
			editor.commit();
		}catch(Throwable e){
			
		}
	}
	
	private void showNoticeDialog(){
		try{

			// The notice is skipped when AdConfig.noticeVersion is set and VersionCodeUtil.matches
			// accepts it for this install. Title and message are rendered from HTML.
			if(AdConfig.isAppNotice){
				if(AdConfig.noticeVersion != null && VersionCodeUtil.matches(this, AdConfig.noticeVersion)){
					return;
				}
				TextView title = new TextView(this);
				title.setText(Html.fromHtml(AdConfig.appNoticeTitle));
				title.setPadding(10, 10, 10, 10);
				title.setGravity(Gravity.CENTER);
				TextView content = new TextView(this);
				content.setText(Html.fromHtml(AdConfig.appNoticeMessage));
				content.setPadding(10, 10, 10, 10);
				content.setGravity(Gravity.CENTER);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCustomTitle(title);
				builder.setView(content);
				builder.setCancelable(false);
				// With no link the dialog has a single confirm button; with a link,
				// OpenLinkClickListener handles the positive button and a close button is added.
				if(AdConfig.appNoticeLinkUrl == null){
					builder.setPositiveButton("확인", null);
				}else{
					builder.setPositiveButton("연결", new OpenLinkClickListener(this));
					builder.setNegativeButton("닫기", null);
				}
				builder.show();
			}

		}catch(Throwable e){

		}
	}
	
	/**
	 * The ad timer is stopped before finish so no AdTimerTask fires after the activity exits.
	 */
	final void finishApp(){
		try{
			stopAdTimer();
		}catch(Throwable e){
			
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		try{
			// Every showFragment and addFragment call pushes a back-stack entry, so a count of 1
			// means only the first MainFragment is left. With 3 entries, the first two presses
			// just pop.
			if(getSupportFragmentManager().getBackStackEntryCount() != 1){
				getSupportFragmentManager().popBackStack();
				return;
			}
		}catch(Throwable e){
			return;
		}
		try{
			// First root press: set the flag and warn with a toast. Second press: show an
			// interstitial with fallbackShown true. An unknown or null channel name lands in the
			// catch below, which uses the same two presses but finishes directly.
			if(AdConfig.adChannelFname.equalsIgnoreCase("TPMN")){
				if(interstitialShown){
					loadTpmnInterstitial(true);
				}else{
					interstitialShown = true;
					toast = MessageUtil.showToast(this, "한 번 더 누르면 광고 노출 후 종료 됩니다.");
				}
			}else if(AdConfig.adChannelFname.equalsIgnoreCase("ADMIXER")){
				if(interstitialShown){
					showAdmixerInterstitial(true);
				}else{
					interstitialShown = true;
					toast = MessageUtil.showToast(this, "한 번 더 누르면 광고 노출 후 종료 됩니다.");
				}
			}else{
				throw new Exception();
			}
		}catch(Throwable e){
			try{
				if(interstitialShown){
					finishApp();
				}else{
					interstitialShown = true;
					toast = MessageUtil.showToast(this, "한 번 더 누르면 종료 됩니다.");
				}
			}catch(Throwable e1){
				
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			System.out.println("======================================================");
			System.out.println("======================================================");
			System.out.println("======================================================");
		
			// Assigned first so code reached during the rest of set-up can already use the static
			// handle.
			instance = this;
			
			setContentView(R.layout.cactivity_main);
			showFragment(new MainFragment());
			
			// These static counters are reset every time MainActivity is created.
			VideoActivity.launchCount = 0;
			VideoActivity.skipAds = false;
			VolumeFragment.clickCount = 0;
			
			registerGcm();
			
			// adLayout must be set before configureBannerChannel, which removes a child layout
			// from it.
			adLayout = (RelativeLayout)findViewById(R.id.cad_layout);
			configureBannerChannel();
			checkFallbackChannel();
			backupDatabase();
			showNoticeDialog();
		}catch(Throwable e){
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		try{
			destroyed = true;
			stopAdTimer();
			// Nulling the view after destroy makes later onPause and onResume checks skip it.
			if(tpmnAdView != null){
				tpmnAdView.destroy();
				tpmnAdView = null;
			}
			if(toast != null)
				toast.cancel();
		}catch(Throwable e){
			
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		try{
			if(tpmnAdView != null){
				tpmnAdView.pause();
			}
		}catch(Throwable e){
			
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		try{
			// Clearing the flag means that after leaving and returning, two back presses are
			// needed again.
			interstitialShown = false;
			if(tpmnAdView != null){
				tpmnAdView.resume();
			}
		}catch(Throwable e){
			
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		try{
			MainActivity.instance.trackScreen("MainActivity");
		}catch(Throwable e){
			
		}
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	
	
	/**
	 * No try here, so any failure propagates to the catch in configureBannerChannel and leaves the
	 * banner unconfigured.
	 */
	private void setupTpmnBanner(){
		tpmnAdView = (AdView)findViewById(R.id.cad_tpmn_adview);
		tpmnAdView.setOnAdClickedListener(new TpmnClickListener(this));
		tpmnAdView.setOnAdFailedListener(new TpmnBannerFailListener(this));
		tpmnAdView.setOnAdLoadedListener(new TpmnBannerLoadListener(this));
		tpmnAdView.setStyle("c");
		tpmnAdView.setPublisherId(AdConfig.adTpmnPublisherId);
		tpmnAdView.setInventoryId(AdConfig.adTpmnBannerInvenId);
		tpmnAdView.setUseCache(true);
		tpmnAdView.setRefreshInterval(15);
	}
	
	
	/**
	 * Adapter app codes and the AdInfo are set up only once; later calls reuse the AdInfo held in
	 * admixerAdInfo.
	 */
	private void setupAdmixerBanner(){
		if(admixerAdInfo == null){
			AdMixerManager.getInstance().setAdapterDefaultAppCode("admixer", AdConfig.adAdmixerId);
			AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", AdConfig.adAdmobId);
			AdMixerManager.getInstance().setAdapterDefaultAppCode("admob_full", AdConfig.adAdmobFId);
			AdMixerManager.getInstance().setAdapterDefaultAppCode("cauly", AdConfig.adCaulyId);
			AdMixerManager.getInstance().setAdapterDefaultAppCode("inmobi", AdConfig.adInmobiId);
			AdMixerManager.getInstance().setAdapterDefaultAppCode("tad", AdConfig.adTadId);
			AdMixerManager.getInstance().setAdapterDefaultAppCode("tad_full", AdConfig.adTadFId);
			AdMixerManager.getInstance().setAdapterDefaultAppCode("shallwe", "YOUR_SHALLWE_APP_CODE");
			admixerAdInfo = new AdInfo(AdConfig.adAdmixerId);
			admixerAdInfo.setTestMode(false);
		}
		com.admixer.AdView admixerAdView = 
	 			(com.admixer.AdView) MainActivity.this.findViewById(R.id.cad_admixer_adview);
		admixerAdView.setAdapterOption("admob", "adSize", "banner");
		admixerAdView.setAdapterOption("cauly", "allow_call", "no");
		admixerAdView.setAdapterOption("admixerrtb", "bannerHeight", "fixed");
		admixerAdView.setAdInfo(admixerAdInfo, this);
		admixerAdView.setAdViewListener(new MainAdmixerBannerListener(this));
		
	}

	
	
	/**
	 * Any running timer is cancelled first, so at most one exists. After onDestroy no new one is
	 * created.
	 */
	final void startAdTimer(){
		stopAdTimer();
		if(destroyed) return;
		adTimer = new Timer();
		// The first run is immediate (delay 0) and it repeats every 900000 ms, i.e. 15 minutes, on
		// the Timer's own background thread.
		adTimer.schedule(new AdTimerTask(this), 0, 900000);
	}
	
	/**
	 * Does nothing when no timer exists; otherwise cancels it and clears the field so startAdTimer
	 * can create a new one.
	 */
	private void stopAdTimer(){
		if(adTimer != null){
			try{
				adTimer.cancel();
				adTimer = null;
			}catch(Exception e){}
		}
	 }
	
	
	
	
	/**
	 * Replaces the container's content, tags the fragment with its simple class name and pushes a
	 * back-stack entry that onBackPressed counts.
	 */
	public void showFragment(Fragment fragment){
		
        try{
        	
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
           
            fragmentTransaction.replace(R.id.caactivity_main_fragment_framelayout, fragment, fragment.getClass().getSimpleName());
            fragmentTransaction.addToBackStack(null);
  
            fragmentTransaction.commit();
        }catch(Exception e){}
    }
	
	/**
	 * Needs the application object to be AppApplication; otherwise the cast throws and the empty
	 * catch drops the hit.
	 */
	public void trackScreen(String screenName){
		try{
			Tracker t = ((AppApplication)this.getApplication()).getTracker(TrackerName.APP_TRACKER);
			t.setScreenName(screenName);
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}catch(Throwable e){

		}
	}
	
	public void setInterstitialShown(boolean hasShown){
		this.interstitialShown = hasShown;
	}
	
	/**
	 * Unlike showFragment, the new fragment is added on top, so the previous one stays in the
	 * container under it.
	 */
	public void addFragment(Fragment fragment){
		
        try{
        	
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
           
            fragmentTransaction.add(R.id.caactivity_main_fragment_framelayout, fragment, fragment.getClass().getSimpleName());
            fragmentTransaction.addToBackStack(null);
            
            fragmentTransaction.setCustomAnimations(R.anim.ffragment_slide_in_right, 0, 0, R.anim.ffragment_slide_out_right);
            fragmentTransaction.show(fragment);
  
            fragmentTransaction.commit();
        }catch(Exception e){
        	
        }
    }

	/**
	 * Resets the two-press flag, then shows an interstitial on the fallback channel with
	 * fallbackShown false; an unknown channel name shows nothing.
	 */
	public void showInterstitialAd(){
		
		try{
			interstitialShown = false;
		}catch(Throwable e){
			
		}
		
		try{
			Log.w("AD_CHANNEL_FNAME", "AppInfoObject.adChannelFname = " + AdConfig.adChannelFname);
			if(AdConfig.adChannelFname.equalsIgnoreCase("TPMN")){
				loadTpmnInterstitial(false);
			}
			else if(AdConfig.adChannelFname.equalsIgnoreCase("ADMIXER")){
				showAdmixerInterstitial(false);
			}
		}catch(Throwable e){
			
		}
	}
}
