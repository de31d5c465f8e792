/*
 * Full-screen player for one episode. onCreate reads the title and episode extras, wires the
 * VideoView, the prev/next buttons and a WebView script bridge, sets up the banner chosen by
 * AdConfig, then calls playVolume. playVolume dispatches on the episode's site to a callback that
 * extracts a stream URL for playUrl. onPrepared hides the overlay and offers to resume from saved
 * history. Leaving the screen saves the position, and prev/next save it too before asking the
 * backend for the neighbouring episode. The static launchCount paces the interstitials that
 * MainActivity shows when a player is destroyed.
 */
package ixtarix.tamez.marcos.anianihu;

import android.app.Activity;
import android.app.AlertDialog;
import android.custom.util.MessageUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.VideoView;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.androidquery.AQuery;
import com.obtetix.adsdk.publisher.AdView;

import java.util.HashMap;
import java.util.Map;

import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;
import ixtarix.tamez.marcos.anianihu.SettingsModels.PlaySession;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoInfo;
import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoQuality;
import ixtarix.tamez.marcos.anianihu.database.BookmarkHistoryDb;

/**
 * Player for one episode ("TITLE" = VideoInfo, "VOLUME" = VideoQuality). The episode's site picks
 * the callback that finds the stream URL, which then plays in the VideoView.
 */
public class VideoActivity extends Activity implements
MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnTouchListener {
	
	/** Plays started in both players (interstitial pacing); reset by MainActivity. */
	public static int launchCount;
	/** Set by a banner click; hides the video banner when AdConfig.isAdVideoClickHide. */
	public static boolean skipAds;
	
	/**
	 * Package-private so that the helper runnables and callbacks in this package can reach these
	 * fields directly.
	 */
	VideoView videoView;
	View controlLayout;
	VideoMediaController mediaController;
	View progressLayout;
	VideoQuality volumeInfo;
	VideoInfo title;
	
	private WebView webView;
	private AdView tpmnAdView;
	/**
	 * One shared instance, so onTouch can cancel the pending hide before posting it again.
	 */
	private final Runnable hideControls = new HideControlsRunnable(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure during setup is swallowed and the activity stays open with whatever was set
		// up so far; launchCount then does not grow.
		try{
			setContentView(R.layout.cactivity_video);
			title = (VideoInfo) getIntent().getSerializableExtra("TITLE");
			volumeInfo = (VideoQuality) getIntent().getSerializableExtra("VOLUME");
			
			videoView = (VideoView) findViewById(R.id.cactivity_video_videoview);
			controlLayout = findViewById(R.id.cactivity_video_control_layout);
			progressLayout = findViewById(R.id.cpprogress_layout);
			mediaController = new VideoMediaController(this, this);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
			videoView.setOnPreparedListener(this);
			videoView.setOnErrorListener(this);
			videoView.setOnTouchListener(this);
			findViewById(R.id.cactivity_video_prev_button).setOnClickListener(new PrevVolumeClickListener(this));
			findViewById(R.id.cactivity_video_next_button).setOnClickListener(new NextVolumeClickListener(this));
			
			// the "script" site hands its URL over through VideoBridge.setVideoUrl
			webView = (WebView) findViewById(R.id.cactivity_video_webview);
			webView.getSettings().setJavaScriptEnabled(true);
			// The interface is added before playVolume, so a script page loaded afterwards finds
			// VideoBridge.
			webView.addJavascriptInterface(new MyJavaScriptInterface(this), "VideoBridge");
			
			setupBanner();
			playVolume();
			// Counted only after setup and playVolume have returned without throwing.
			++launchCount;
		}catch(Throwable e){
			
		}
	}
	
	private void setupBanner(){
		try{
			// This check comes before the channel choice, so once a banner click has happened and
			// the config allows it, no banner is set up at all.
			if(AdConfig.isAdVideoClickHide && skipAds){
				findViewById(R.id.cad_layout).setVisibility(View.GONE);
			}else if("TPMN".equalsIgnoreCase(AdConfig.adChannelVideoBname)){
				findViewById(R.id.cad_tpmn_layout).setVisibility(View.VISIBLE);
				tpmnAdView = (AdView)findViewById(R.id.cad_tpmn_adview);
				tpmnAdView.setOnAdClickedListener(new TpmnAdClickListener(this));
				tpmnAdView.setOnAdFailedListener(new TpmnAdFailedListener(this));
				tpmnAdView.setOnAdLoadedListener(new TpmnAdLoadedListener(this));
				tpmnAdView.setStyle("c");
				tpmnAdView.setPublisherId(AdConfig.adTpmnPublisherId);
				tpmnAdView.setInventoryId(AdConfig.adTpmnBannerInvenId);
				tpmnAdView.setUseCache(true);
				// Refreshes every 15 s in the player instead of AdView's default of 60.
				tpmnAdView.setRefreshInterval(15);
			}else if("ADMIXER".equalsIgnoreCase(AdConfig.adChannelVideoBname)){
				findViewById(R.id.cad_admixer_layout).setVisibility(View.VISIBLE);
				AdMixerManager.getInstance().setAdapterDefaultAppCode("admixer", AdConfig.adAdmixerId);
				AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", AdConfig.adAdmobId);
				AdMixerManager.getInstance().setAdapterDefaultAppCode("admob_full", AdConfig.adAdmobFId);
				AdMixerManager.getInstance().setAdapterDefaultAppCode("cauly", AdConfig.adCaulyId);
				AdMixerManager.getInstance().setAdapterDefaultAppCode("inmobi", AdConfig.adInmobiId);
				AdMixerManager.getInstance().setAdapterDefaultAppCode("tad", AdConfig.adTadId);
				AdMixerManager.getInstance().setAdapterDefaultAppCode("tad_full", AdConfig.adTadFId);
				AdMixerManager.getInstance().setAdapterDefaultAppCode("shallwe", "YOUR_SHALLWE_APP_CODE");
				AdInfo adInfo = new AdInfo(AdConfig.adAdmixerId);
				adInfo.setTestMode(false);
				com.admixer.AdView admixerAdView = (com.admixer.AdView)findViewById(R.id.cad_admixer_adview);
				admixerAdView.setAdapterOption("admob", "adSize", "banner");
				admixerAdView.setAdapterOption("cauly", "allow_call", "no");
				admixerAdView.setAdapterOption("admixerrtb", "bannerHeight", "fixed");
				admixerAdView.setAdInfo(adInfo, this);
				admixerAdView.setAdViewListener(new AdmixerBannerListener(this));
			}
		}catch(Throwable e){
			
		}
	}
	
	/** Resolves volumeInfo's stream URL through the callback of its site. */
	void playVolume() {
		// runOnUiThread runs the overlay at once on the UI thread or posts it from any other
		// thread.
		runOnUiThread(new ShowOverlayRunnable(this));
		String path = volumeInfo.getPath();
		AQuery aq = new AQuery(this);
		// The string switch compares with equals; each branch hands the fetched page to a
		// site-specific callback that holds this activity.
		switch (volumeInfo.getSite()) {
		case "naverlist":
			// [pageUrl] or [pageUrl, x, index]
			String[] args = path.split("#");
			// Only the part before the first # is fetched, but the whole array goes to the
			// callback; for example, page#x#3 fetches page and passes all three parts.
			aq.ajax(args[0], String.class, new NaverVideoListCallback(this, args));
			break;
		case "naverkey": aq.ajax(path, String.class, new NaverInKeyCallback(this)); break;
		case "hdsd": aq.ajax(path, String.class, new HdSdSourceCallback(this)); break;
		case "source": aq.ajax(path, String.class, new SourceTagCallback(this)); break;
		case "cdata": aq.ajax(path, String.class, new CdataUrlCallback(this)); break;
		case "json": aq.ajax(path, String.class, new JsonUrlCallback(this)); break;
		case "url": aq.ajax(path, String.class, new VideoUrlCallback(this)); break;
		case "file": aq.ajax(path, String.class, new FileUrlCallback(this)); break;
		case "context": aq.ajax(path, String.class, new VideoInfoCallback(this)); break;
		case "script": webView.loadUrl(path); break;
		// No request is made for direct; PlayCurrentRunnable is posted to the VideoView's queue
		// instead.
		case "direct": videoView.post(new PlayCurrentRunnable(this)); break;
		default:
			// An unknown site shows an error message and drops the overlay, leaving nothing
			// playing.
			MessageUtil.showMessage(getApplicationContext(), getString(R.string.cmsg_movie_info_error));
			hideProgress();
		}
	}
	
	void playUrl(String url) {
		videoView.setVideoURI(Uri.parse(url));
		// Before the stream is prepared, start only records that playback should begin; onPrepared
		// calls start again.
		videoView.start();
	}
	
	void loadNaverPlayerPage(String url) {
		new AQuery(this).ajax(url, String.class, new NaverSourceCallback(this));
	}
	
	void hideProgress() {
		runOnUiThread(new HideOverlayRunnable(this));
	}
	
	/** Asks the backend for the previous/next episode; VolumeInfoCallback plays it. */
	void playAdjacentVolume(boolean next) {
		// History is saved first, while videoView still reports the current episode's position and
		// duration.
		saveHistory();
		runOnUiThread(new HideControlLayoutRunnable(this));
		runOnUiThread(new ShowOverlayRunnable(this));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tid", title.getTid());
		params.put("volume_number", volumeInfo.getNumber());
		// For episode 5 with next=true, this sends volume_number=5 and next=Y; VolumeInfoCallback
		// also receives next.
		params.put("next", next ? "Y" : "N");
		new AQuery(this).ajax(getString(R.string.curl_volume_info), params, String.class, new VolumeInfoCallback(this, next));
	}
	
	private void saveHistory() {
		// youtube episodes are never written to history.
		if (volumeInfo.getSite().equals("youtube"))
			return;
		BookmarkHistoryDb db = new BookmarkHistoryDb(this);
		// VideoView reports both the position and the duration in milliseconds.
		db.addHistory(title, volumeInfo, videoView.getCurrentPosition(), videoView.getDuration());
		db.close();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		hideProgress();
		try{
			// offers the saved position of this episode
			BookmarkHistoryDb db = new BookmarkHistoryDb(this);
			PlaySession session = db.getHistory(title.getTid(), volumeInfo.getNumber());
			db.close();
			// A resume is offered only for a positive saved position; the dialog appears while
			// playback already starts below, and the negative button just dismisses it.
			if(session != null && session.getPosition() > 0){
				new AlertDialog.Builder(this)
				.setMessage("이어서 보시겠습니까?")
				.setPositiveButton("예", new ResumeDialogListener(this, session))
				.setNegativeButton("아니오", null)
				.show();
			}
		}catch(Throwable e){
			
		}
		// start runs whether or not the history lookup failed.
		videoView.start();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The error is handled later on the view's queue; returning true tells MediaPlayer it is
		// handled, so the completion listener is not called.
		videoView.post(new PlaybackErrorRunnable(this));
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// shows prev/next for a few seconds; VideoView itself toggles the media controller
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			controlLayout.setVisibility(View.VISIBLE);
			videoView.removeCallbacks(hideControls);
			// Each touch restarts the 3 s timer, because the old hide is removed before the new
			// one is posted; returning false lets VideoView handle the touch as well.
			videoView.postDelayed(hideControls, 3000);
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		try{
			if(tpmnAdView != null){
				// destroy stops the banner's refreshing and releases its WebView; the field is
				// nulled so it is not used again.
				tpmnAdView.destroy();
				tpmnAdView = null;
			}
			// The != 0 check avoids division by zero; with adFullViewNumber 3 and launchCount 6, 6
			// % 3 == 0, so MainActivity shows an interstitial as this player closes.
			if (AdConfig.adFullViewNumber != 0 && launchCount % AdConfig.adFullViewNumber == 0) {
				MainActivity.instance.showInterstitialAd();
			}
		}catch(Throwable e){
			
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		try{
			// onPause runs before the activity stops or is destroyed, so saving here covers every
			// way of leaving the player.
			saveHistory();
			if(tpmnAdView != null){
				// Holds the banner's refreshing while the player is in the background.
				tpmnAdView.pause();
			}
		}catch(Throwable e){
			
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		try{
			if(tpmnAdView != null){
				// Refreshing restarts only if the banner is also attached and shown.
				tpmnAdView.resume();
			}
		}catch(Throwable e){
			
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		try{
			// Reports the screen name to MainActivity's tracking on every start; a failure, such
			// as a missing instance, is swallowed.
			MainActivity.instance.trackScreen("VideoActivity");
		}catch(Throwable e){
			
		}
		super.onStart();
	}
	
	/** Called from the "script" site's page as VideoBridge.setVideoUrl(url). */
	static class MyJavaScriptInterface {
		
		MyJavaScriptInterface(VideoActivity activity) {
			this.activity = activity;
		}
		
		/**
		 * On API 17 and above, page script can reach only methods carrying this annotation.
		 */
		@JavascriptInterface
		public void setVideoUrl(String url) {
			// Page script calls arrive on a WebView background thread, so the URL is posted to the
			// VideoView and handled on the UI thread.
			activity.videoView.post(new JsUrlRunnable(this, url));
		}
		
		final VideoActivity activity;
	}
}
